/*
 * Builds and runs a puzzle screen on a 480×800 stretched stage. Two clickable items go into
 * SaccaSingleton slots 1 and 0. With the slot-0 item in state 2, a click places each of the two
 * viteFinale images; with the slot-1 item in state 2, a click turns it. Once both have turned, the
 * button light shows and the button starts accepting clicks. The button runs parallel tweens on
 * both door halves, whose callback calls apriPorta to show a looping arrow that leads to scene
 * NUM_SCENA + 1. show must run before render, since it creates the camera, stage and batch that
 * render uses, and all tweens run on the inherited manager that render advances.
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
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene39b extends GameScreen {
    Image pulsante, freccia, caccia, vite;
    SpriteBatch batch;
    Texture backgroundTexture, portaTexture, frecciaTexture, cacciaTexture, viteTexture, pulsanteTexture, viteFinaleTexture,
            lucePulsanteTexture;
    Image background;
    Image[] porta = new Image[2];
    OrthographicCamera camera;
    TextureRegion[] portaTextureRegions;
    int NUM_SCENA = 39;
    /**
     * Asset folder for this scene, "data/scene39b/"; it is built from NUM_SCENA when the object is
     * created, so changing NUM_SCENA also changes the folder.
     */
    String PRE = "data/scene" + NUM_SCENA + "b/";
    /**
     * Per-screw progress, indexed like viteFinale: viteImmessa turns true on the placing click and
     * viteGirata on the turning click, so each screw passes each step at most once.
     */
    Image[] viteFinale = new Image[2];
    boolean[] viteImmessa = new boolean[2];
    boolean[] viteGirata = new boolean[2];
    Image lucePulsante;
    /**
     * Set only by the screw-turn callback once both screws read a rotation of 360; the pulsante
     * listener ignores clicks until then.
     */
    boolean pulsanteVerde = false;

    public Scene39b() {
		super();
        init();
	}

    @Override
    public void init() {
        super.init();
        // The constructor calls init, and show does not reset this flag itself.
        pulsanteVerde=false;
    }

	@Override
    public void dispose() {
        // Releases the textures, stage and batch created in show, including the shared arrow
        // texture loaded outside this scene's folder.
        super.dispose();
        Common.dispose(portaTexture);
        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        Common.dispose(batch);
        Common.dispose(cacciaTexture);
        Common.dispose(viteTexture);
        Common.dispose(pulsanteTexture);
        Common.dispose(viteFinaleTexture);
        Common.dispose(lucePulsanteTexture);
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
        // Actor time is capped at 1/30 s: a 0.1 s frame hitch advances actions by only about 0.033
        // s.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        batch.begin();
        stage.draw();
        batch.end();
        // Polled every frame; while BACK is down the screen is handed to ScreenManager with level
        // -1.
        if (Gdx.input.isKeyPressed(Keys.BACK)) {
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
        // The camera and the stage viewport share the 480×800 virtual size that all the fixed
        // positions below are measured in.
        camera.setToOrtho(false, 480, 800);
        stage = new Stage(new StretchViewport(480, 800));
        Gdx.input.setInputProcessor(stage);
        batch = new SpriteBatch();
        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
        // background
        backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
        background = new Image(backgroundTexture);
        // Pins the background's top edge to the top of the 800-unit stage, whatever the image
        // height.
        background.setPosition(0, 800 - background.getHeight());
        stage.addActor(background);
        portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
        // Splits the door image into left and right halves of equal width, keeping the single row
        // the split returns.
        portaTextureRegions = TextureRegion.split(portaTexture, portaTexture
                .getWidth() / 2, portaTexture.getHeight())[0];
        for (int i = 0; i < porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            // The left half pivots on its bottom-left corner; the right half is placed flush
            // against it and pivots on its bottom-right corner.
            if (i == 0) {
                porta[i].setPosition(112, 317);
                porta[i].setOrigin(0, 0);
            } else {
                porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }
            stage.addActor(porta[i]);
        }
        cacciaTexture = new Texture(Gdx.files.internal(PRE + "caccia.png"));
        caccia = new Image(cacciaTexture);
        caccia.setPosition(35, 198);
        Common.centraOrigine(caccia);
        stage.addActor(caccia);
        caccia.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playClickmetallico2();
                // Slot 1 handling by state: 0 inserts the item, 1 selects it, 2 deselects it;
                // state 2 of this slot is what lets a placed screw be turned.
                if (SaccaSingleton.getInstance().getSelezionato(1) == 0) {
                    SaccaSingleton.getInstance().inserisciOggetto(1, caccia);
                } else if (SaccaSingleton.getInstance().getSelezionato(1) == 1) {
                    SaccaSingleton.getInstance().selezionaOggetto(1);
                } else if (SaccaSingleton.getInstance().getSelezionato(1) == 2) {
                    SaccaSingleton.getInstance().deselezionaOggetto(1);
                }
            }
        });
        viteTexture = new Texture(Gdx.files.internal(PRE + "vite.png"));
        vite = new Image(viteTexture);
        vite.setPosition(217, 194);
        Common.centraOrigine(vite);
        stage.addActor(vite);
        vite.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playClickmetallico2();
                // Same handling for slot 0, whose state 2 lets a viteFinale image accept its
                // screw.
                if (SaccaSingleton.getInstance().getSelezionato(0) == 0) {
                    SaccaSingleton.getInstance().inserisciOggetto(0, vite);
                } else if (SaccaSingleton.getInstance().getSelezionato(0) == 1) {
                    SaccaSingleton.getInstance().selezionaOggetto(0);
                } else if (SaccaSingleton.getInstance().getSelezionato(0) == 2) {
                    SaccaSingleton.getInstance().deselezionaOggetto(0);
                }
            }
        });
        pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
        pulsante = new Image(pulsanteTexture);
        pulsante.setPosition(412, 441);
        Common.centraOrigine(pulsante);
        stage.addActor(pulsante);
        pulsante.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks do nothing until both screws are turned; touch is then disabled so the
                // door animation starts only once.
                if (pulsanteVerde) {
                    pulsante.setTouchable(Touchable.disabled);
                    SuoniSingleton.getInstance().playAperturaporta();
                    // Both door halves run the same 1.2-second type-3 tween toward (0, 1) in
                    // parallel, and apriPorta runs when the pair completes.
                    Timeline.createSequence().beginParallel().push(Tween.to(porta[0], 3, 1.2f).target(0, 1)
                            .ease(Linear.INOUT)).push(Tween.to(porta[1], 3, 1.2f).target(0, 1)
                                    .ease(Linear.INOUT)).end()
                                    .setCallback(new TweenCallback() {

                                        @Override
                                        public void onEvent(int type, BaseTween<?> source) {
                                            apriPorta();
                                        }
                                    }).start(manager);

                }
            }
        });
        // Both screws share x = 427; the second sits 138 units above the first.
        float[] posX = { 427, 427 };
        float[] posY = { 440, 578 };
        viteFinaleTexture = new Texture(Gdx.files.internal(PRE+"viteFinale.png"));
        for (int i = 0; i < viteFinale.length; i++) {
            viteImmessa[i] = false;
            viteGirata[i] = false;
            viteFinale[i] = new Image(viteFinaleTexture);
            viteFinale[i].setPosition(posX[i], posY[i]);
            Common.centraOrigine(viteFinale[i]);
            stage.addActor(viteFinale[i]);
            // hidden until the screw is placed
            Common.setOpacity(viteFinale[i], 0);
            viteFinale[i].setPosition(posX[i], posY[i]);
            // Final copy of the index so each listener reads and updates its own screw's entries.
            final int indice = i;
            viteFinale[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The first click needs the slot-0 item in state 2 and shows the screw; a
                    // later click needs the slot-1 item in state 2 and turns it.
                    if (SaccaSingleton.getInstance().getSelezionato(0) == 2 && !viteImmessa[indice]) {
                        viteImmessa[indice] = true;
                        Common.setOpacity(viteFinale[indice], 1);
                        SuoniSingleton.getInstance().playAggancio();
                    }else if (SaccaSingleton.getInstance().getSelezionato(1) == 2 && viteImmessa[indice] && !viteGirata[indice]) {
                        SuoniSingleton.getInstance().playRuota();
                        // Marked before the 2-second tween starts, so more clicks during the turn
                        // cannot start a second tween on this screw.
                        viteGirata[indice] = true;
                        // Each screw's callback checks both screws, so the light appears after
                        // whichever turn finishes last.
                        Timeline.createSequence().beginSequence().push(Tween.to(viteFinale[indice], 4, 2f).target(360)
                                .ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
    
                                    @Override
                                    public void onEvent(int type, BaseTween<?> source) {
                                        // both screws turned: the button becomes active
                                        if (viteFinale[0].getRotation() == 360 && viteFinale[1].getRotation() == 360) {
                                            lucePulsante.setVisible(true);
                                            pulsanteVerde=true;
                                        }
                                    }
                                }).start(manager);
                    }
                }
            });
        }
        lucePulsanteTexture = new Texture(Gdx.files.internal(PRE+"lucePulsante.png"));
        lucePulsante= new Image(lucePulsanteTexture);
        lucePulsante.setPosition(428, 511);
        Common.centraOrigine(lucePulsante);
        stage.addActor(lucePulsante);
        lucePulsante.setVisible(false);
        // With touch disabled, clicks on the light's area go to the actors beneath it.
        lucePulsante.setTouchable(Touchable.disabled);

        // The light's endless yoyo loop starts here and keeps running while it is hidden, so it is
        // already cycling when it appears.
        Timeline.createSequence().beginSequence().push(Tween.to(lucePulsante, 6, 0.5f)
                .target(255, 0, 0).ease(Linear.INOUT)).end().repeatYoyo(Tween.INFINITY, 0).start(manager);

        // Prepared here but only added to the stage by apriPorta.
        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(143, 339);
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

        Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT))
                .end().setCallback(new TweenCallback() {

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
                // For this scene the next level is 40.
                ScreenManager.getInstance().nextLevel(Scene39b.this, NUM_SCENA + 1);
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
