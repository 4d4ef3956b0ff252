package com.melvavik.demo.modules.bible.listeners;

import android.widget.RadioGroup;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.bible.BookReaderActivity;
import com.melvavik.demo.modules.bible.objects.BookTextView;
import com.melvavik.demo.modules.bible.objects.MarkerSelection;

/**
 * ColorPanelListener
 * <p>
 * Listens for the marker colour buttons: the checked one becomes the marker colour and recolours
 * the selected paragraph (the last button, "none", removes its marker).
 */
public class ColorPanelListener implements RadioGroup.OnCheckedChangeListener {
    private static final int[] COLORS = { MarkerSelection.MARKER_ORANGE, MarkerSelection.MARKER_GREEN,
            MarkerSelection.MARKER_TURQUOISE, MarkerSelection.MARKER_BLUE, MarkerSelection.MARKER_PINK,
            MarkerSelection.MARKER_RED, MarkerSelection.MARKER_NONE };

    private final BookTextView bookText;

    public ColorPanelListener(BookReaderActivity bookReader) {
        bookText = (BookTextView) bookReader.findViewById(R.id.txtBook);
        ((RadioGroup) bookReader.findViewById(R.id.colorPanel)).setOnCheckedChangeListener(this);
    }

    /**
     * The colour follows the checked button's position in the group; clearCheck (-1) does nothing.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == -1) {
            return;
        }
        int index = group.indexOfChild(group.findViewById(checkedId));
        if (index < 0 || index >= COLORS.length) {
            return;
        }
        MarkerSelection.selectionColor = COLORS[index];
        if (bookText.getLastSelectedParagraph() != null) {
            bookText.selectParagraph(-1, bookText.getLastSelectedVerseIndex(), MarkerSelection.selectionColor);
        }
    }
}
