/*
 * Builds and runs a puzzle screen on a 480×800 stretched stage. A looping pulsante image goes into
 * SaccaSingleton slot 0 when clicked in state 0. Clicking the lucchetto image while that slot is
 * in state 2 plays a two-step tween on it, then tweens both door halves in parallel. When the
 * doors finish, apriPorta shows a looping arrow whose click leads to scene NUM_SCENA + 1. show
 * creates the camera, stage, batch and the t1 and t2 timelines that render and the listeners use,
 * and all tweens run on the inherited manager advanced in render.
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
import com.badlogic.gdx.Input.Keys;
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

public class Scene3b extends GameScreen {
    Image pulsante, freccia, background, lucchetto;
    Texture pulsanteTexture, frecciaTexture, portaTexture, backgroundTexture, lucchettoTexture;
    TextureRegion[] portaTextureRegions;
    Image[] porta = new Image[2];
    OrthographicCamera camera;
    SpriteBatch batch;
    int NUM_SCENA = 3;
    String PRE = "data/scene" + NUM_SCENA + "b/";
    /**
     * Endless loops on pulsante, kept so the click that stores it can stop them.
     */
    Timeline t1,t2;
    public ParticleEffect particleEffect;
    
    public Scene3b() {
		super();
        init();
	}

    @Override
    public void init() {
        super.init();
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
        Common.dispose(pulsanteTexture);
        Common.dispose(lucchettoTexture);
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0f, 0f, 0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Tweens advance before stage.act, so actors act and draw with this frame's tween values.
        if (manager != null) {
            manager.update(delta);
        }
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        // Actor time is capped at 1/30 s; a 0.1 s hitch advances actions by about 0.033 s.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        batch.begin();
        stage.draw();
        batch.end();
        if (Gdx.input.isKeyPressed(Keys.BACK)) {
            // Polled every frame; while BACK is down the screen is handed to ScreenManager with
            // level -1.
            ScreenManager.getInstance().nextLevel(this,-1);
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        camera = new OrthographicCamera();
        camera.setToOrtho(false, 480, 800);
        stage = new Stage(new StretchViewport(480, 800));
        Gdx.input.setInputProcessor(stage);
        batch = new SpriteBatch();
        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
        // background
        backgroundTexture = new Texture(Gdx.files.internal(PRE + "/bg.jpg"));
        background = new Image(backgroundTexture);
        background.setPosition(0, 800 - background.getHeight());
        stage.addActor(background);
        portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
        // Splits the door image into two equal-width halves from the single row the split returns.
        portaTextureRegions = TextureRegion.split(portaTexture, portaTexture
                .getWidth() / 2, portaTexture.getHeight())[0];
        for (int i = 0; i < porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            // The left half pivots on its bottom-left corner; the right half sits flush against it
            // and pivots on its bottom-right corner.
            if (i == 0) {
                porta[i].setPosition(111, 321);
                porta[i].setOrigin(0, 0);
            } else {
                porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }
            stage.addActor(porta[i]);
        }
        pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
        pulsante = new Image(pulsanteTexture);
        pulsante.setPosition(201, 215);
        Common.centraOrigine(pulsante);
        stage.addActor(pulsante);
        pulsante.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playClickmetallico2();
                // State 0 kills both loops and resets rotation and scale before insertion, so the
                // item is stored at rotation 0 and scale 1 rather than mid-animation; states 1 and
                // 2 select and deselect it.
                if (SaccaSingleton.getInstance().getSelezionato(0) == 0) {
                    t1.kill();
                    t2.kill();
                    pulsante.setRotation(0);
                    pulsante.setScale(1);
                    Common.centraOrigine(pulsante);
                    SaccaSingleton.getInstance().inserisciOggetto(0, pulsante);

                } else if (SaccaSingleton.getInstance().getSelezionato(0) == 1) {
                    SaccaSingleton.getInstance().selezionaOggetto(0);
                } else if (SaccaSingleton.getInstance().getSelezionato(0) == 2) {
                    SaccaSingleton.getInstance().deselezionaOggetto(0);
                }
            }
        });
        
        // t1 and t2 are assigned after the listener is attached, but clicks are only handled
        // during render after show returns, so both are set by then. t1 yoyos a 15-second type-4
        // tween toward 360; t2 yoyos two 0.7-second type-3 tweens toward 1.2 and 1.
        t1=Timeline.createSequence().beginSequence().push(Tween.to(pulsante, 4, 15f).target(360).ease(
                Linear.INOUT)).end().repeatYoyo(Tween.INFINITY, 0).start(manager);
        t2=Timeline.createSequence().beginSequence().push(Tween.to(pulsante, 3, 0.7f)
                .target(1.2f, 1.2f).ease(Linear.INOUT)).push(Tween.to(pulsante, 3, 0.7f).target(1, 1).ease(
                        Linear.INOUT)).end().repeatYoyo(Tween.INFINITY, 0).start(manager);
        
        
        lucchettoTexture = new Texture(Gdx.files.internal(PRE + "pulsante1.png"));
        lucchetto = new Image(lucchettoTexture);
        lucchetto.setPosition(198, 468);
        Common.centraOrigine(lucchetto);
        lucchetto.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Accepts a click only while slot 0 is in state 2, and disables touch at once so
                // the sequence runs a single time.
                if (SaccaSingleton.getInstance().getSelezionato(0) == 2) {
                    lucchetto.setTouchable(Touchable.disabled);
                    SuoniSingleton.getInstance().playRuota();
                    // Type-4 tween to 360 over 1.5 s, then type-5 to 0 over 0.5 s. The doors start
                    // 2 s after the click and take another 1.2 s before apriPorta runs.
                    Timeline.createSequence().beginSequence().push(Tween.to(lucchetto, 4, 1.5f)
                            .target(360).ease(Linear.INOUT)).push(Tween.to(lucchetto,
                                    5,0.5f)
                                    .target(0).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
                                        @Override
                                        public void onEvent(int type, BaseTween<?> source) {
                                            SuoniSingleton.getInstance().playAperturaporta();
                                            Timeline.createSequence().beginParallel().push(Tween.to(porta[0], 3,
                                                    1.2f)
                                                    .target(0, 1).ease(Linear.INOUT)).push(Tween.to(porta[1],
                                                            3,
                                                            1.2f).target(0, 1).ease(Linear.INOUT)).end().setCallback(
                                                                    new TweenCallback() {
                                                                        @Override
                                                                        public void onEvent(int type, BaseTween<?> source) {
                                                                            apriPorta();
                                                                        }
                                                                    }).start(manager);
                                        }
                                    }).start(manager);
                }
            }
        });
        stage.addActor(lucchetto);
        
        // Prepared here but only added to the stage by apriPorta.
        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(142, 346);
        Common.centraOrigine(freccia);
        // Called after all scene actors have been added to the stage.
        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

    }

    /**
     * Runs from the door-tween callback: adds the arrow with colour alpha 0 and runs a 2-second
     * type-5 tween on it toward 1.
     */
    private void apriPorta() {
        stage.addActor(freccia);
        freccia.setColor(1, 1, 1, 0);
        Timeline.createSequence().beginSequence().push(Tween
                .to(freccia, 5, 2f).target(1).ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                    }
                }).start(manager);
        freccia.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
                // The listener removes itself so further clicks cannot repeat the level change.
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                // For this scene the next level is 4.
                ScreenManager.getInstance().nextLevel(Scene3b.this, NUM_SCENA + 1);
            }
        });
        // Endless loop of two 0.7-second type-3 tweens, toward (0.9, 0.9) and back to (1, 1), a
        // 1.4-second cycle.
        Timeline.createSequence().beginSequence().push(Tween
                .to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT)).push(Tween
                        .to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
                .end().repeat(Tween.INFINITY, 0).start(manager);
    }
}
