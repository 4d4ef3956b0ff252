/*
 * Declares an empty class with no fields or methods.
 */
package com.melvavik.demo.modules.news;

public class NewsLoader {
}
