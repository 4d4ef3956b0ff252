/*
 * Builds GET requests for the music wall and for track lists, each with a paging parameter and an
 * optional filter or order.
 */
package com.melvavik.demo.api.remote;

class MusicApi extends ApiBase implements com.melvavik.demo.api.MusicApi {

    private static final String TRACKS_METHOD = "music";

    private static final String MUSIC_WALL_METHOD = "music/wall";

    public MusicApi(String url, String deviceToken) {
        super(url, deviceToken);
    }

    @Override
    public ApiMethod getMusicWall(int page, String orderBy) {
        String urlPath = getUrl() + String.format(MUSIC_WALL_METHOD);

        ApiMethod method = new ApiMethod("GET", urlPath, getDeviceToken());
        // The wall pages by offset with a fixed step of 10, so page 3 sends offset 30, while
        // getTracks sends the page number itself.
        method.addParameter("offset", page * 10);
        method.addParameter("order", orderBy);


        method.setResponseParser(new MusicWallParser());

        return method;

    }

    @Override
    public ApiMethod getTracks(int page, String folder) {
        String urlPath = getUrl() + String.format(TRACKS_METHOD);

        ApiMethod method = new ApiMethod("GET", urlPath, getDeviceToken());
        method.addParameter("page", page);

        // Folder "0" means no folder filter; any other value is passed on as folder_id.
        if (!"0".equals(folder)) {
            method.addParameter("folder_id", folder);
        }

        method.setResponseParser(new MusicTracksParser());

        return method;
    }
}
