package afzkl.development.colorpickerview.dialog;

import afzkl.development.colorpickerview.view.ColorPanelView;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the colour picker library's dialog: a row of palette slots, a panel with the
 * selected colour and a field for a new colour in hex. A click on a slot or a valid entry in the
 * field selects that colour.
 */
public class ColorPickerDialog extends AlertDialog {
    private final ColorPanelView[] slots = new ColorPanelView[8];
    private final ColorPanelView selectedPanel;
    private final EditText field;
    private boolean alpha;
    private int selectedColor;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(size / 2, size / 2, size / 2, 0);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < slots.length; i++) {
            final ColorPanelView slot = new ColorPanelView(context);
            slot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(slot.getColor());
                }
            });
            row.addView(slot, new LinearLayout.LayoutParams(size, size));
            slots[i] = slot;
        }
        root.addView(row);
        selectedPanel = new ColorPanelView(context);
        root.addView(selectedPanel, new LinearLayout.LayoutParams(size * slots.length, size));
        field = new EditText(context);
        field.setHint("#RRGGBB");
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int color = Color.parseColor(s.toString());
                    select(alpha ? color : color | 0xFF000000);
                } catch (IllegalArgumentException e) {
                    // not a colour yet
                }
            }
        });
        root.addView(field);
        setView(root);
        select(initialColor);
    }

    private void select(int color) {
        selectedColor = color;
        selectedPanel.setColor(color);
    }

    /** The number of palette slots. */
    public int getPaletteSize() {
        return slots.length;
    }

    public void setPaletteColor(int slot, int color) {
        slots[slot].setColor(color);
    }

    /** Whether a new colour may carry its alpha part (#AARRGGBB). */
    public void setAlphaSliderVisible(boolean show) {
        alpha = show;
        field.setHint(show ? "#AARRGGBB" : "#RRGGBB");
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
