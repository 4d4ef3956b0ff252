/*
 * Builds paged requests: the music wall by sort order, tracks by folder.
 */
package com.melvavik.demo.api;

public interface MusicApi extends Api
{
    ApiMethod getMusicWall(int page, String orderBy);
    ApiMethod getTracks(int page, String folder);
}
