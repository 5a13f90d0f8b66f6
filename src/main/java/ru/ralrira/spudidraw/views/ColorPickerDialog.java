package ru.ralrira.spudidraw.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import ru.ralrira.spudidraw.R;
import ru.ralrira.spudidraw.ui.ComixPanelActivity;

/**
 * Shows the saved colors arranged around the palette slot given by colorIndex.
 */
public class ColorPickerDialog extends afzkl.development.colorpickerview.dialog.ColorPickerDialog {

    private Context context;
    private int[] colors;
    private int cursor = 0;

    /**
     * This constructor skips setup(), so colors stays null.
     */
    public ColorPickerDialog(Context context, int initialColor) {
        super(context, initialColor);
    }

    public ColorPickerDialog(Context context, int initialColor, SharedPreferences prefs, int colorIndex) {
        this(context, initialColor);
        int count = getPaletteSize();
        colors = new int[count];
        for (int i = 0; i < count; i++) {
            colors[i] = ComixPanelActivity.getColor(i, prefs);
        }
        // colorIndex must be between 0 and count - 1.
        cursor = colorIndex;
        setup(context);
    }

    private void setup(Context context) {
        this.context = context;
        setAlphaSliderVisible(true);
        setTitle(this.context.getString(R.string.pick_color));
        setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getString(R.string.cancel), new CancelListener(this));
        int count = getPaletteSize();
        // Slot i gets the color of the slot i steps back from colorIndex, wrapping around. With
        // count 4 and colorIndex 1, slots get colors 1, 0, 3, 2. After count steps the cursor is
        // back at colorIndex.
        for (int i = 0; i < count; i++) {
            setPaletteColor(i, colors[cursor]);
            cursor = cursor == 0 ? (count - 1) : (cursor - 1);
        }
    }

    public int[] getColors() {
        return colors;
    }
}
