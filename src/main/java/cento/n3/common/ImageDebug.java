/*
 * A debugging image the user can drag around with the first pointer, printing the new position on
 * each move. Each of the three constructors passes its content to Image and then attaches an
 * identical InputListener. The listener claims the touch in touchDown, then repositions the actor
 * on every touchDragged. The fineDrag flag switches this dragging off.
 */
package cento.n3.common;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ImageDebug extends Image {

	/**
	 * When true, touchDown declines the touch, so this listener gets no drag events for it and the
	 * actor stays put.
	 */
	boolean fineDrag = false;

	public ImageDebug(Texture texture) {
		super(texture);
		addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only pointer 0 is handled; returning true tells scene2d to send this listener
				// the later touchDragged and touchUp calls for that touch.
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
					// The position is the pointer's stage coordinate minus half the actor's size.
					// For a 100x40 image dragged to stage (300, 200), this gives (250, 180),
					// putting the image's centre under the pointer.
					float xx = event.getStageX() - getWidth() / 2;
					float yy = event.getStageY() - getHeight() / 2;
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

	/**
	 * Same drag listener as the Texture constructor, for an image made from a region.
	 */
	public ImageDebug(TextureRegion region) {
		super(region);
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

	/**
	 * Same drag listener again, for an image built from any Drawable.
	 */
	public ImageDebug(Drawable drawable) {
		super(drawable);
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
