package com.melvavik.demo.new_api.services;

import com.octo.android.robospice.UncachedSpiceService;

/**
 * Runs the new_api SpiceRequests; they are executed without cache keys, so nothing is cached.
 */
public class MidrangeSpiceService extends UncachedSpiceService {
}
