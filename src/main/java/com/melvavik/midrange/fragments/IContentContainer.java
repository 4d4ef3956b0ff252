package com.melvavik.midrange.fragments;

/**
 * Marks a fragment that hosts module content (such as tabs) inside a screen.
 */
public interface IContentContainer {
}
