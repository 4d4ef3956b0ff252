package com.melvavik.demo.models.prayers;

import com.melvavik.demo.models.Comment;

/**
 * A comment on a prayer request or praise report.
 */
public class PrayerComment extends Comment {
}
