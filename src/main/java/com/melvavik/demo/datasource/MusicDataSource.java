/*
 * Requests music wall pages and track lists from the music API. Each method runs the request
 * asynchronously and relays the response or error through wrapping callbacks that forward to the
 * caller's own callbacks.
 */
package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.MusicApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.ArrayList;

public class MusicDataSource extends BaseDataSource {
    /**
     * The page comes first here and in getTracks.
     */
    public void getMusicWall(int page, final String orderBy, final OnSuccess success, final OnFailure failure) {
        ArrayList response = new ArrayList<>();
        if (response.size() == 0) {
            // page and orderBy are handed to getMusicWall unchanged.
            ApiMethod method = getApi(MusicApi.class).getMusicWall(page, orderBy);
            new AsyncMethodInvoker(method).invoke(
                    new OnSuccess() {
                        @Override
                        public void onSuccess(Object response) {
                            // The response is passed on as a plain Object without casting or
                            // storing it.
                            success.onSuccess(response);
                        }
                    },
                    new OnFailure() {
                        @Override
                        public void onFailure(String error) {
                            // Errors arrive as a message string and reach the caller unchanged.
                            failure.onFailure(error);
                        }
                    }
            );
        } else {
            success.onSuccess(response);
        }
    }

    /**
     * folderId is an int here; 0 means all folders.
     */
    public void getTracks(int page, int folderId, final OnSuccess success, final OnFailure failure) {
        ArrayList response = new ArrayList<>();
        if (response.size() == 0) {
            // The folder id is sent as text, e.g. 25 becomes "25".
            ApiMethod method = getApi(MusicApi.class).getTracks(page, String.valueOf(folderId));
            // Both callbacks below only forward, so the caller sees exactly what the invoker
            // delivers.
            new AsyncMethodInvoker(method).invoke(
                    new OnSuccess() {
                        @Override
                        public void onSuccess(Object response) {
                            // The track response is forwarded as received, in the same way as the
                            // music wall response.
                            success.onSuccess(response);
                        }
                    },
                    new OnFailure() {
                        @Override
                        public void onFailure(String error) {
                            // A failed track request reports the invoker's error message
                            // unchanged.
                            failure.onFailure(error);
                        }
                    }
            );
        } else {
            success.onSuccess(response);
        }
    }
}
