/*
 * Binds the menu cursor's rows to list items: each row's type code picks an icon and its title
 * fills the text view. It also answers positional lookups for MenuActivity by moving the cursor it
 * was built with to a row and reading the location or type column.
 */
package com.melvavik.demo.modules.devotionals;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavik.demo.R;

public class MenuAdapter extends CursorAdapter {

  /**
   * Must stay equal to MenuActivity's codes; the values are what parseType stored in column 2.
   */
  private final int audioType = 0;
  private final int videoType = 1;
  private final int imageType = 2;
  private final int pdfType = 3;
  private final int otherType = 4;
  private Cursor cursor;
  private LayoutInflater inflater;
  private Context context;

  public MenuAdapter(Context context, Cursor cursor) {
    super(context, cursor);
    this.cursor = cursor;
    this.context = context;
    inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    ImageView image = (ImageView) view.findViewById(R.id.menu_item_image);
    // Column 2 holds the type code; a code outside 0..4 sets no icon, so a reused view keeps its
    // previous image.
    switch (cursor.getInt(2)) {
    case audioType:
      image.setImageResource(R.drawable.devotionals_ico_headphones);
      break;
    case videoType:
      image.setImageResource(R.drawable.devotionals_ico_clapboard);
      break;
    case imageType:
      image.setImageResource(R.drawable.devotionals_ico_images_2);
      break;
    case pdfType:
      image.setImageResource(R.drawable.devotionals_ico_pdf_document);
      break;
    case otherType:
      image.setImageResource(R.drawable.devotionals_ico_globe);
      break;
    }
    ((TextView) view.findViewById(R.id.menu_item_text)).setText(cursor.getString(1));
  }

  public String getLocation(int index) {
    // Repositions the same cursor the adapter base class binds from; index must be a valid row
    // position.
    cursor.moveToPosition(index);
    return cursor.getString(3);
  }

  public int getType(int index) {
    cursor.moveToPosition(index);
    return cursor.getInt(2);
  }

  @Override
  public View newView(Context contex, Cursor cursor, ViewGroup parent) {
    // Every list item is inflated from the same layout, with no parent passed.
    return inflater.inflate(R.layout.devotionals_menu_list_item, null);
  }
}
