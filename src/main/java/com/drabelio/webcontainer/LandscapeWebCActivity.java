/*
 * Subclass of WebCActivity adding nothing; WebContainerKit opens it for landscape pages.
 */
package com.drabelio.webcontainer;

public class LandscapeWebCActivity extends com.drabelio.webcontainer.WebCActivity {
}
