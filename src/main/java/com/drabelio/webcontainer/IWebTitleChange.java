package com.drabelio.webcontainer;

/**
 * Receives title text and back-button visibility updates from the web container.
 */
public interface IWebTitleChange {

    /**
     * Called when the page title changes.
     *
     * @param title
     */
    void onTitleChange(String title);

    /**
     * Called when the back button visibility changes.
     *
     * @param backShow
     */
    void onBackChange(boolean backShow);

}
