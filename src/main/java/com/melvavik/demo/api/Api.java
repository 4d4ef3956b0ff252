package com.melvavik.demo.api;

/**
 * Marker of the remote API interfaces that ApiFactory resolves.
 */
public interface Api
{
}
