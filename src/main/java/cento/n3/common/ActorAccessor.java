/*
 * Lets the Universal Tween Engine animate any scene2d Actor. getValues copies the actor's current
 * position, scale, rotation, opacity or tint into the tween's array and returns how many slots it
 * filled. setValues writes the interpolated values back, using the same type numbers.
 */
package cento.n3.common;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Tween accessor for every Actor, with the type numbers of ParticleEffectAccessor. TINT takes r, g
 * and b on a 0-255 scale.
 */
public class ActorAccessor implements TweenAccessor<Actor> {

	@Override
	public int getValues(Actor target, int tweenType, float[] returnValues) {
		// The returned count tells the engine how many array slots this type uses; an unknown type
		// gets -1.
		switch (tweenType) {
		case ParticleEffectAccessor.POS_XY:
			returnValues[0] = target.getX();
			returnValues[1] = target.getY();
			return 2;
		case ParticleEffectAccessor.SCALE_XY:
			returnValues[0] = target.getScaleX();
			returnValues[1] = target.getScaleY();
			return 2;
		case ParticleEffectAccessor.ROTATION:
			returnValues[0] = target.getRotation();
			return 1;
		case ParticleEffectAccessor.OPACITY:
			returnValues[0] = target.getColor().a;
			return 1;
		case ParticleEffectAccessor.TINT:
			Color c = target.getColor();
			// Scaled so tints run on 0-255, e.g. r 0.5 reads as 127.5; setValues divides by 255 to
			// return to 0-1.
			returnValues[0] = c.r * 255;
			returnValues[1] = c.g * 255;
			returnValues[2] = c.b * 255;
			return 3;
		default:
			return -1;
		}
	}

	@Override
	public void setValues(Actor target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case ParticleEffectAccessor.POS_XY:
			target.setPosition(newValues[0], newValues[1]);
			break;
		case ParticleEffectAccessor.SCALE_XY:
			target.setScale(newValues[0], newValues[1]);
			break;
		case ParticleEffectAccessor.ROTATION:
			target.setRotation(newValues[0]);
			break;
		case ParticleEffectAccessor.OPACITY:
			Common.setOpacity(target, newValues[0]);
			break;
		case ParticleEffectAccessor.TINT:
			Color c = target.getColor();
			// The current alpha is kept, so a tint tween never changes opacity.
			target.setColor(newValues[0] / 255, newValues[1] / 255, newValues[2] / 255, c.a);
			break;
		}
	}
}
