/*
 * Builds a compound button from the magic_button layout: an outer container and an icon container
 * whose colors, icon, label text and sizes come from XML attributes. The two-argument constructor
 * reads the attributes, then initView inflates the views, styles them and wires the tap handler.
 * The one-argument constructor reads no attributes. A tap on the outer container while it is
 * square shows the label. A tap while it is not square hides the label and forwards to the
 * listener given to setMagicButtonClickListener. ExpandAnimation runs on the view after either
 * branch.
 */
package br.com.norvavik.magic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.norvavik.magic.ExpandAnimation;
import br.com.norvavik.magic.R;

public class MagicButton extends FrameLayout {

    private LinearLayout expandableButton, iconButton;
    private ImageView iconView;
    private int expandableAreaColor, iconButtonColor, hideTextColor;
    private TextView label;
    private String hideText;
    private Drawable buttonIcon;
    /**
     * Kept only until the end of the two-argument constructor, because applySizes reads it during
     * initView; it stays null for a view built with the one-argument constructor.
     */
    private TypedArray attributes;

    /**
     * Stays null until setMagicButtonClickListener is called; until then a tap in the non-square
     * state only hides the label and animates.
     */
    private OnClickListener clickListener;

    public MagicButton(Context context) {
        super(context);
        // The fields keep Java defaults here: every color is 0, which is fully transparent, the
        // label text is null and no icon is set.
        initView(context);
    }

    public MagicButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        attributes = context.obtainStyledAttributes(attrs, R.styleable.MagicButton);
        if (attributes != null) {
            hideText = attributes.getString(R.styleable.MagicButton_hide_text);
            // All three colors fall back to the same value when their attribute is missing.
            expandableAreaColor = attributes.getColor(R.styleable.MagicButton_expandable_area_color, Color.parseColor("#FFE6E4E4"));
            iconButtonColor = attributes.getColor(R.styleable.MagicButton_icon_button_color, Color.parseColor("#FFE6E4E4"));
            hideTextColor = attributes.getColor(R.styleable.MagicButton_hide_text_color, Color.parseColor("#FFE6E4E4"));
            buttonIcon = attributes.getDrawable(R.styleable.MagicButton_button_icon);
        }

        // initView must run before recycle, because applySizes still reads the attribute array
        // while the views are set up.
        initView(context);
        attributes.recycle();
    }

    private void applyAttributes() {
        if (buttonIcon != null) {
            iconView.setBackground(buttonIcon);
        }
        // The layout must give both containers a GradientDrawable background, or these casts throw
        // ClassCastException; only the fill color changes, so the shape from the layout is kept.
        GradientDrawable gradientDrawable = (GradientDrawable) expandableButton.getBackground();
        gradientDrawable.setColor(expandableAreaColor);
        gradientDrawable = (GradientDrawable) iconButton.getBackground();
        gradientDrawable.setColor(iconButtonColor);
        label.setText(hideText);
        label.setTextColor(hideTextColor);

        // Runs last, so the sizes apply to views that are already inflated and colored.
        applySizes();
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this with true attaches the inflated tree as a child of the FrameLayout, so the
        // findViewById calls below find its views.
        inflater.inflate(R.layout.magic_button, this, true);
        expandableButton = findViewById(R.id.expandable_button);
        iconButton = findViewById(R.id.icon_button);
        label = findViewById(R.id.btn_text);
        iconView = findViewById(R.id.btn_icon);
        applyAttributes();
        setupClickListeners();
    }

    private void applySizes() {
        // Sizes come only from XML attributes; a button built in code keeps its layout defaults
        if (attributes == null) {
            return;
        }
        // One size attribute sets width and height of both containers, so both start square;
        // size defaults are raw pixel values, and the label's is 15sp.
        expandableButton.getLayoutParams().width = (int) attributes.getDimension(R.styleable.MagicButton_magic_button_size, 50);
        expandableButton.getLayoutParams().height = (int) attributes.getDimension(R.styleable.MagicButton_magic_button_size, 50);
        iconButton.getLayoutParams().width = (int) attributes.getDimension(R.styleable.MagicButton_magic_button_size, 50);
        iconButton.getLayoutParams().height = (int) attributes.getDimension(R.styleable.MagicButton_magic_button_size, 50);
        iconView.getLayoutParams().width = (int) attributes.getDimension(R.styleable.MagicButton_button_icon_width, 25);
        iconView.getLayoutParams().height = (int) attributes.getDimension(R.styleable.MagicButton_button_icon_height, 25);
        // The size unit is pixels because getDimension has already converted the attribute; the
        // fallback converts 15sp, about 45 pixels at a scaled density of 3.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.getDimension(R.styleable.MagicButton_hide_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics())));
    }

    private void setupClickListeners() {
        expandableButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single size attribute makes the container square, so the first tap only
                // reveals the label; when its width and height differ, a tap hides the label and
                // fires the caller's listener.
                if (v.getWidth() == v.getHeight()) {
                    label.setVisibility(VISIBLE);
                } else {
                    label.setVisibility(GONE);
                    if (clickListener != null) {
                        clickListener.onClick(expandableButton);
                    }
                }

                // Runs whether or not the listener fired, so every tap animates the tapped
                // container.
                new ExpandAnimation().animate(v);
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setMagicButtonClickListener(OnClickListener listener) {
        clickListener = listener;
    }
}
