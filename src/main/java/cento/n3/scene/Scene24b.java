/*
 * Runs a puzzle screen whose three stages end in an open door leading to scene 25. Shaking the
 * device, or holding SPACE, calls eliminaFuoco, which hides the fire particle effect and sets
 * fuocoEliminato. Only after that do taps on the pulsing mask count, and the fifth counted tap
 * makes the four punto images touchable. Tapping those images in the order held by soluzione
 * drives sequenza to 4 and starts a chained animation: the images tween away, then the doors
 * tween, then apriPorta shows the arrow whose tap moves to the next level. Every tween runs on the
 * manager that render advances, so these callbacks fire only from inside render.
 */
package cento.n3.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.n3.common.Common;
import cento.n3.common.ParticleEffectActor;
import cento.n3.common.SaccaSingleton;
import cento.n3.common.SuoniSingleton;
import cento.n3.lib.MainGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene24b extends GameScreen {

    /**
     * The scene number feeds the asset folder, SaccaSingleton, the shared door helpers and the
     * next level, which is NUM_SCENA + 1 = 25.
     */
    int NUM_SCENA = 24;
    String PRE = "data/scene" + NUM_SCENA + "b/";

    SpriteBatch batch;
    OrthographicCamera camera;

    Texture backgroundTexture;
    Image background;

    Texture maskTexture;
    Image mask;

    Texture frecciaTexture;
    Image freccia;

    Texture portaTexture;
    TextureRegion[] portaTextureRegions;
    Image[] porta = new Image[2];

    Texture puntoTexture;
    Image[] punto = new Image[4];
    /**
     * Positions of the four punto images, indexed like punto; image i is also rotated by i * 90
     * degrees in show.
     */
    float[] xPunto = new float[]{167, 204, 240, 204};
    float[] yPunto = new float[]{226, 190, 225, 256};

    int sequenza = 0;
    /**
     * soluzione holds the expected order of punto indices; sequenza counts how many leading
     * entries have been matched, and reaching soluzione.length (4) solves the puzzle.
     */
    int[] soluzione = new int[]{0, 3, 2, 1};

    ParticleEffect particleEffect;
    ParticleEffectActor particleEffectActor;

    /**
     * Accelerometer readings for detectShake; the last_* fields hold the previous sample, and
     * lastUpdate starts at -1 so the first call always samples.
     */
    private float x, y, z;
    private float last_x, last_y, last_z;
    private long lastUpdate = -1;
    private long lastShakeTime = -1;

    /**
     * fuocoEliminato gates the mask taps, and colpiDiavolo counts the counted mask taps up to 5.
     */
    boolean fuocoEliminato = false;
    int colpiDiavolo = 0;


    public Scene24b() {
        init();
    }

    @Override
    public void init() {
        super.init();
        this.sequenza = 0;
        this.colpiDiavolo = 0;
        this.fuocoEliminato = false;
    }

    @Override
    //render sprites
    public void render(float delta) {
        // Polled every frame, but detectShake samples the sensors at most once every 100 ms.
        detectShake();
        // clear the screen with black
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // update camera and spritebatch
        if (this.manager != null) {
            this.manager.update(delta);
        }
        camera.update();
        batch.setProjectionMatrix(camera.combined);

        // The stage gets its own delta capped at 1/30 s, so one long frame cannot jump actor
        // actions forward; the tween manager above receives the uncapped delta.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        batch.begin();
        stage.draw();
        batch.end();

        // isKeyPressed stays true for every frame the key is held; -1 is passed to nextLevel as
        // the target level.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            ScreenManager.getInstance().nextLevel(this, -1);
        }

        // SPACE is a keyboard route to eliminaFuoco; repeat calls do nothing once the fire is
        // gone.
        if (Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
            eliminaFuoco();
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

        // The stage uses a 480x800 world stretched to the screen, and receives input so the click
        // listeners below get taps.
        stage = new Stage(new StretchViewport(480, 800));
        Gdx.input.setInputProcessor(stage);
        batch = new SpriteBatch();

        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

        //background
        backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
        background = new Image(backgroundTexture);
        // Aligns the background's top edge with the top of the 800-high world.
        background.setPosition(0, 800 - background.getHeight());
        stage.addActor(background);

        portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
        // Splits the door image into two equal halves side by side; row [0] is the only row and
        // gives the left and right leaves.
        portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
        for (int i = 0; i < porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            if (i == 0) {
                // The left leaf's origin is its bottom-left corner.
                porta[i].setPosition(112, 317);
                porta[i].setOrigin(0, 0);
            } else {
                // The right leaf sits flush against the left one, with its origin at its own
                // bottom-right corner, so both leaves transform about their outer edges.
                porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }
            stage.addActor(porta[i]);
        }

        puntoTexture = new Texture(Gdx.files.internal(PRE + "figure.png"));
        for (int i = 0; i < punto.length; i++) {
            punto[i] = new Image(puntoTexture);
            punto[i].setPosition(xPunto[i], yPunto[i]);
            stage.addActor(punto[i]);
            // Centring the origin makes setRotation(i * 90) turn each copy about its centre: 0,
            // 90, 180 and 270 degrees.
            Common.centraOrigine(punto[i]);
            punto[i].setRotation(i * 90);
            // The images stay untouchable until the fifth counted mask tap enables them.
            punto[i].setTouchable(Touchable.disabled);
            // The listener captures this final copy of i, because the loop variable itself cannot
            // be captured.
            final int indice = i;
            punto[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    SuoniSingleton.getInstance().playClick2();

                    // A short press animation plays on every tap, right or wrong.
                    Timeline.createSequence()
                            .beginSequence()
                            .push(Tween.to(punto[indice], 3, 0.2f).target(0.9f, 0.9f).ease(Linear.INOUT))
                            .push(Tween.to(punto[indice], 3, 0.2f).target(1f, 1f).ease(Linear.INOUT))
                            .end()
                            .start(manager);
                    // Once solved, sequenza stays at 4, so later taps skip the check entirely.
                    if (sequenza < soluzione.length) {
                        if (soluzione[sequenza] == indice) {
                            sequenza++;
                        } else if (soluzione[0] == indice) {
                            sequenza = 1;
                        } else {
                            sequenza = 0;
                        }
                        if (sequenza == soluzione.length) {
                            SuoniSingleton.getInstance().playCampanelle();
                            Timeline timeline = Timeline.createSequence()
                                    .beginParallel();

                            // All four images animate in parallel for 2 s and are disabled, so no
                            // further taps arrive.
                            for (int i = 0; i < punto.length; i++) {
                                timeline.push(Tween.to(punto[i], 3, 2).target(15, 15).ease(Linear.INOUT));
                                timeline.push(Tween.to(punto[i], 5, 2).target(0).ease(Linear.INOUT));
                                punto[i].setTouchable(Touchable.disabled);
                            }

                            timeline.end()
                                    .setCallback(new TweenCallback() {
                                        @Override
                                        public void onEvent(int type, BaseTween<?> source) {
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
                                    })
                                    .start(manager);
                        }
                    }
                }
            });
        }

        maskTexture = new Texture(Gdx.files.internal(PRE + "mask.png"));
        mask = new Image(maskTexture);
        mask.setPosition(116, 327);
        Common.centraOrigine(mask);
        stage.addActor(mask);

        // Pulses the mask forever, 0.7 s per step, in yoyo mode.
        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(mask, 3, 0.7f).target(0.75f, 0.75f).ease(Linear.INOUT))
                .push(Tween.to(mask, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT))
                .end()
                .repeatYoyo(Tween.INFINITY, 0)
                .start(manager);

        mask.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps do nothing before the fire is eliminated; after five counted taps they
                // return early.
                if (fuocoEliminato) {
                    if (colpiDiavolo > 4) {
                        return;
                    }

                    SuoniSingleton.getInstance().playSoffio();

                    colpiDiavolo++;

                    Timeline.createSequence()
                            .beginSequence()
                            .push(Tween.to(mask, 5, 2.0f).target((float) (1 - colpiDiavolo * 0.2)).ease(Linear.INOUT))
                            .end()
                            .start(manager);

                    // The fifth counted tap unlocks the punto sequence.
                    if (colpiDiavolo > 4) {
                        for (int i = 0; i < punto.length; i++) {
                            punto[i].setTouchable(Touchable.enabled);
                        }
                    }

                }
            }
        });

        // The arrow is built here but added to the stage only in apriPorta, so it cannot be tapped
        // before the doors open.
        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(143, 339);
        Common.centraOrigine(freccia);

        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

        // The effect comes from the shared asset manager. Its actor is added last, so it draws
        // above the other actors, and it is untouchable, so taps pass to the actors below.
        particleEffect = MainGame.istanza.assets.get("data/particle/fireballs2.p", ParticleEffect.class);
        particleEffect.setPosition(50, 240);

        particleEffectActor = new ParticleEffectActor();
        particleEffectActor.setEffect(particleEffect);
        stage.addActor(particleEffectActor);
        particleEffectActor.setTouchable(Touchable.disabled);

    }

    /**
     * Called from the door tween's callback: adds the arrow fully transparent, tweens type 5 to 1
     * over 2 s, wires the exit tap and starts an endless pulse.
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
                }).start(manager);

        freccia.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
                // Removing the listener keeps a second tap from closing the door and calling
                // nextLevel again.
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                ScreenManager.getInstance().nextLevel(Scene24b.this, NUM_SCENA + 1);
            }
        });


        // Uses repeat rather than yoyo, so each 1.4 s cycle replays both steps in order.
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
        Common.dispose(maskTexture);
        Common.dispose(puntoTexture);
    }

    /**
     * Estimates shake strength from the change in the summed accelerometer axes between samples
     * taken at least 100 ms apart.
     */
    private void detectShake() {
        long now = System.currentTimeMillis();
        long previousUpdate = lastUpdate;
        if ((now - previousUpdate) > 100) {
            lastUpdate = now;

            x = Gdx.input.getAccelerometerX();
            y = Gdx.input.getAccelerometerY();
            z = Gdx.input.getAccelerometerZ();

            // Example: the axis sum changes by 25 over 100 ms, giving 25 / 100 * 10000 = 2500,
            // which is above 2000. On the very first sample the elapsed time is huge, so speed is
            // near zero.
            float speed = Math.abs(x + y + z - last_x - last_y - last_z) / (now - previousUpdate) * 10000;
            if (speed > 2000) {
                // A 1500 ms debounce keeps one continuous shake from triggering twice.
                if ((now - lastShakeTime) > 1500) {
                    lastShakeTime = now;
                    eliminaFuoco();
                }
            }

            // The previous reading is updated only on sampled frames, so the next delta spans the
            // full interval.
            last_x = x;
            last_y = y;
            last_z = z;
        }
    }

    private void eliminaFuoco() {
        // The flag makes this run once, so the sound plays only on the first call.
        if(fuocoEliminato){
            return;
        }
        SuoniSingleton.getInstance().playFire();
        particleEffectActor.setVisible(false);
        fuocoEliminato = true;
    }

}
