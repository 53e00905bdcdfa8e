/*
 * Lets the tween engine animate a ParticleEffect's position; of the six type constants, only
 * POS_XY is read or written. getValues fills x and y from the first emitter, and setValues moves
 * the whole effect to the tweened point.
 */
package cento.n3.common;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

public class ParticleEffectAccessor implements TweenAccessor<ParticleEffect> {

    public static final int POS_XY = 1;
    public static final int CPOS_XY = 2;
    public static final int SCALE_XY = 3;
    public static final int ROTATION = 4;
    public static final int OPACITY = 5;
    public static final int TINT = 6;

    @Override
    public int getValues(ParticleEffect target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case POS_XY:
                // The first emitter's position stands for the whole effect.
                returnValues[0] = target.getEmitters().get(0).getX();
                returnValues[1] = target.getEmitters().get(0).getY();
                return 2;
            default:
                // Any type other than POS_XY returns -1 without filling returnValues.
                return -1;
        }
    }

    @Override
    public void setValues(ParticleEffect target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case POS_XY:
                target.setPosition(newValues[0], newValues[1]);
                break;
        }
    }
}
