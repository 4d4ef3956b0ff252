/*
 * Pairs an int resource with a text for one slide.
 */
package com.melvavik.demo.modules.account;

public class Slide {
  int resource;
  String text;

  public Slide(int resource, String text) {
    this.resource = resource;
    this.text = text;
  }
}
