/*
 * Builds paged GET requests for the album list and for the photos of one album.
 */
package com.melvavik.demo.api.remote;

class MediaApi extends ApiBase implements com.melvavik.demo.api.MediaApi {

    private static final String ALBUMS_METHOD = "media/albums";

    private static final String PHOTOS_METHOD = "media/album";

    public MediaApi(String url, String deviceToken) {
        super(url, deviceToken);
    }

    @Override
    public ApiMethod getMediaMethod(int page) {
        // String.format with no arguments returns the pattern unchanged here, since the path holds
        // no format specifiers.
        String urlPath = getUrl() + String.format(ALBUMS_METHOD);

        ApiMethod method = new ApiMethod("GET", urlPath, getDeviceToken());
        method.addParameter("page", page);

        method.setResponseParser(new MediaDataParser());

        return method;
    }

    @Override
    public ApiMethod getPhotoMethod(String id, int page) {
        String urlPath = getUrl() + String.format(PHOTOS_METHOD);

        ApiMethod method = new ApiMethod("GET", urlPath, getDeviceToken());

        // The album is chosen by the id query parameter on a fixed path, not by a path segment.
        method.addParameter("id", id);
        method.addParameter("page", page);

        method.setResponseParser(new PhotosDataParser());

        return method;
    }
}
