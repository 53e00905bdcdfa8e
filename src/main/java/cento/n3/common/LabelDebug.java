/*
 * A Label with the same drag behaviour as ImageDebug. Pointer 0 drags it and each move is printed.
 * Setting fineDrag makes touchDown decline the touch, so the label is not moved.
 */
package cento.n3.common;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LabelDebug extends Label {

	boolean fineDrag = false;
	
	public LabelDebug(CharSequence text, LabelStyle style) {
		super(text, style);
		addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer != 0)
					return false;

				if (!fineDrag)
					return true;

				return false;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (pointer != 0)
					return;

				if (!fineDrag) {
					float xx = event.getStageX() - getWidth() / 2;
					float yy = event.getStageY() - getHeight() / 2;
					// The label's size is used, so a 120x30 label dragged to (200, 100) is placed
					// at (140, 85).
					setPosition(event.getStageX() - getWidth() / 2, event.getStageY() - getHeight() / 2);
					System.out.println("X :" + xx + " Y:" + yy);
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer != 0)
					return;

				if (fineDrag) {

				}
			}
		});
		
	}

}
