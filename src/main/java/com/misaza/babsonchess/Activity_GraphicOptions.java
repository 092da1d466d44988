/*
 * Lets the user set three board colors through a dialog with an HSL color picker: the move
 * indicator, light squares and dark squares. Each button shows its color from the shared Theme's
 * colors map. Confirming in the dialog writes the chosen color back into that map under the
 * button's BoardColor. The field selectedColor carries the color between the picker's listener and
 * the confirm click.
 */
package com.misaza.babsonchess;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cytavel.pikolo.HSLColorPicker;

public class Activity_GraphicOptions extends android.support.v7.app.c {

	/**
	 * Color picked in the open dialog; reset to the current theme color each time a dialog opens.
	 */
	Integer selectedColor;
	
	/**
	 * The theme must hold an entry for color, since the Integer is unboxed for setColorFilter. SRC
	 * mode draws the color over the whole background in place of its own pixels.
	 */
	void applyColorToButton(Button b, BoardColor color) {

		Integer c = Theme.getInstance().colors.get(color);

		b.getBackground().setColorFilter(c, PorterDuff.Mode.SRC);		
	}

	void showColorPicker(final Button b, final BoardColor bc) {
		
		final Integer initialColor = Theme.getInstance().colors.get(bc);
		// Starting from the current color means a confirm without any pick leaves the theme as it
		// was.
		selectedColor = initialColor;

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_colorpicker);
		
		final ImageView img = dialog.findViewById(R.id.colorShower);
		final HSLColorPicker picker = dialog.findViewById(R.id.colorPicker);

		// Clicking the preview image confirms the choice. The button, the theme and the dialog are
		// updated only here, so closing the dialog any other way keeps the old color.
		img.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				b.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.SRC);

				Theme theme = Theme.getInstance();
				theme.colors.put(bc, selectedColor);

				dialog.dismiss();
			}
		});

		picker.setColor(initialColor);
		((GradientDrawable)img.getBackground()).setColor(initialColor);

		picker.setColorSelectionListener(new com.cytavel.pikolo.listeners.EmptyIntSelectionListener() {
			@Override
			public void onItemSelected(int color) {
				// The preview is updated on every pick, while the theme waits for the confirm
				// click.
				img.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);	
				((GradientDrawable)img.getBackground()).setColor(color);
				selectedColor = color;
			}
		});

		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graphic_options);

		final Button moveIndicatorButton = findViewById(R.id.moveindicatorbutton);
		moveIndicatorButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showColorPicker(moveIndicatorButton, BoardColor.Squares_MoveIndicator);
			}
		});

		final Button lightSquaresButton = findViewById(R.id.lightsquaresbutton);
		lightSquaresButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showColorPicker(lightSquaresButton, BoardColor.Squares_Light);
			}
		});

		final Button darkSquaresButton = findViewById(R.id.darksquaresbutton);
		darkSquaresButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showColorPicker(darkSquaresButton, BoardColor.Squares_Dark);
			}
		});	

		// Buttons start out showing the theme's current colors.
		applyColorToButton(moveIndicatorButton, BoardColor.Squares_MoveIndicator);
		applyColorToButton(lightSquaresButton, BoardColor.Squares_Light);
		applyColorToButton(darkSquaresButton, BoardColor.Squares_Dark);

		// Set before any finish, which delivers the result; onStop comes too late for that.
		setResult( RESULT_OK, null );
	}

	@Override
	public void onStop(){
		super.onStop();
		setResult( RESULT_OK, null );
	}	

}
