/*
 * Subclass of WebCActivity adding nothing; WebContainerKit's default activity for pages.
 */
package com.drabelio.webcontainer;

public class PortraitWebCActivity extends com.drabelio.webcontainer.WebCActivity {
}
