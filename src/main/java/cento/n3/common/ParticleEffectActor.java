package cento.n3.common;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Puts a ParticleEffect on the stage. The effect keeps its own position; the actor only advances
 * and draws it.
 */
public class ParticleEffectActor extends Actor {

	ParticleEffect effect;

	public void setEffect(ParticleEffect effect) {
		this.effect = effect;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (effect != null)
			effect.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (effect != null)
			effect.draw(batch);
	}
}
