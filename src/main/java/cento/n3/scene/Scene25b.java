/*
 * Runs a screen where the player fills a gauge by tapping a button faster than it drains, which
 * opens the door to scene 26. Each tap on pulsante adds 15 to contatoreLivello. Every render call
 * drains the counter by one and sets the needle livello's rotation to 90 minus the counter. When
 * the counter exceeds 180, the needle is pinned at -90, riempito latches true, the doors tween and
 * their callback runs apriPorta, which shows the arrow leading to the next level. Tweens advance
 * only through the manager updated in render.
 */
package cento.n3.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.n3.common.Common;
import cento.n3.common.SaccaSingleton;
import cento.n3.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene25b extends GameScreen {

    int NUM_SCENA = 25;
    String PRE = "data/scene" + NUM_SCENA + "b/";

    SpriteBatch batch;
    OrthographicCamera camera;

    Texture backgroundTexture;
    Image background;

    Texture livelloTexture;
    Image livello;

    Texture pulsanteTexture;
    Image pulsante;

    Texture frecciaTexture;
    Image freccia;

    Texture portaTexture;
    TextureRegion[] portaTextureRegions;
    Image[] porta = new Image[2];

    /**
     * contatoreLivello is the gauge value, raised by taps and drained once per frame; riempito
     * latches once the gauge passes 180 and freezes both.
     */
    int contatoreLivello = 0;
    boolean riempito = false;

    public Scene25b() {
        init();
    }

    @Override
    public void init() {
        // Resets the gauge; the constructor calls this, so each new instance starts empty.
        super.init();
        this.contatoreLivello = 0;
        this.riempito = false;
    }

    @Override
    //render sprites
    public void render(float delta) {
        // clear the screen with black
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // update camera and spritebatch
        if (this.manager != null) {
            // The door tween and its apriPorta callback run only from inside this update.
            this.manager.update(delta);
        }
        camera.update();
        batch.setProjectionMatrix(camera.combined);

        // Actor time is capped at 1/30 s per frame, while the tween manager gets the uncapped
        // delta.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        batch.begin();
        stage.draw();
        batch.end();

        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            ScreenManager.getInstance().nextLevel(this, -1);
        }

        // The drain is per rendered frame, not per second, so the needed tapping speed depends on
        // frame rate.
        if (contatoreLivello > 0) {
            if (!riempito) {
                contatoreLivello = contatoreLivello - 1;
                // The needle maps the counter to an angle: 0 gives 90 degrees and 30 gives 60.
                // When the counter drains to 0 the needle returns to 90.
                livello.setRotation(90 - contatoreLivello);
                // The check uses the already decremented value. Example: 13 taps between frames
                // give 195, and the next frame's 194 exceeds 180, so the gauge fills. Since the
                // counter can pass 180 by more than one, the angle is clamped to -90.
                if (contatoreLivello > 180) {
                    livello.setRotation(-90);
                    // Latching here stops further draining, stops taps from counting, and makes
                    // this branch fire only once.
                    riempito = true;
                    SuoniSingleton.getInstance().playAperturaporta();

                    Timeline.createSequence()
                            .beginParallel()
                            .push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
                            .push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
                            .end()
                            .setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int type, BaseTween<?> source) {
                                    apriPorta();
                                }
                            })
                            .start(manager);
                }
            }
        }
    }

    @Override
    public void show() {

        // make a new camera, set the viewport to 480x800
        // and set the position to 240x400, which is just
        // half the viewport size. This way, world coordinates
        // and screen pixel coordinates map 1:1 (if we are
        // running on a screen with the same resolution :))
        camera = new OrthographicCamera();
        camera.setToOrtho(false, 480, 800);

        stage = new Stage(new StretchViewport(480, 800));
        Gdx.input.setInputProcessor(stage);
        batch = new SpriteBatch();

        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);


        //background
        backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
        background = new Image(backgroundTexture);
        background.setPosition(0, 800 - background.getHeight());
        stage.addActor(background);

        portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
        // Splits the door image into two equal halves side by side; row [0] is the only row.
        portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
        for (int i = 0; i < porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            if (i == 0) {
                porta[i].setPosition(110, 312);
                porta[i].setOrigin(0, 0);
            } else {
                // The right leaf sits flush against the left one, with its origin at its
                // bottom-right corner, so each leaf transforms about its outer edge.
                porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }
            stage.addActor(porta[i]);
        }

        livelloTexture = new Texture(Gdx.files.internal(PRE + "lancetta.png"));
        livello = new Image(livelloTexture);
        livello.setPosition(220, 694);
        // The needle pivots at half its width across and a third of its width up from its bottom,
        // not at its centre.
        livello.setOrigin(livelloTexture.getWidth() / 2, livelloTexture.getWidth() / 3);
        // Starts at 90 degrees, matching an empty counter.
        livello.setRotation(90);
        stage.addActor(livello);

        pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
        pulsante = new Image(pulsanteTexture);
        pulsante.setPosition(-9, 458);
        Common.centraOrigine(pulsante);
        stage.addActor(pulsante);

        pulsante.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!riempito) {
                    // Each tap adds 15, that is 15 frames of drain; taps after the gauge is full
                    // are ignored.
                    contatoreLivello = contatoreLivello + 15;
                }
            }
        });

        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
        freccia = new Image(frecciaTexture);
        // The arrow is added to the stage only in apriPorta, after the doors open.
        freccia.setPosition(142, 364);
        Common.centraOrigine(freccia);

        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

    }

    /**
     * Fades the arrow in by tweening type 5 to 1 over 2 s, wires the exit tap and starts an
     * endless pulse.
     */
    private void apriPorta() {
        stage.addActor(freccia);
        freccia.setColor(1, 1, 1, 0);
        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(freccia, 5, 2.0f).target(1).ease(Linear.INOUT))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                    }
                })
                .start(manager);

        freccia.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
                // Removing the listener stops a repeat tap from calling nextLevel a second time.
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                ScreenManager.getInstance().nextLevel(Scene25b.this, NUM_SCENA + 1);
            }
        });


        // Repeats both steps every 1.4 s forever.
        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
                .push(Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT))
                .end()
                .repeat(Tween.INFINITY, 0)
                .start(manager);

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        // Releases the textures, stage and batch created in show.
        super.dispose();
        Common.dispose(portaTexture);
        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        Common.dispose(batch);
        Common.dispose(livelloTexture);
        Common.dispose(pulsanteTexture);
    }

}
