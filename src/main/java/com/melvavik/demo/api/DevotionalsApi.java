/*
 * Builds an offset-paged devotionals list and the devotions of one devotional.
 */
package com.melvavik.demo.api;

public interface DevotionalsApi extends Api
{
    ApiMethod getDevotionalsMethod(int offset);
    ApiMethod getDevotionsMethod(int devotionalId);
}
