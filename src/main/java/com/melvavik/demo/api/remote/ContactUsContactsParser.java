package com.melvavik.demo.api.remote;

/**
 * The church contacts list: the same endpoint and shape as the staff contacts pages.
 */
class ContactUsContactsParser extends StaffGetContactsParser {

    ContactUsContactsParser() {
        super("results");
    }
}
