/*
 * A Simon-style memory puzzle screen. Pressing the button starts a timer that shows six symbols
 * one at a time, in a freshly shuffled order, on the central image. It then reveals six clickable
 * symbols in shuffled slots. The timer task and the click listeners share iterazione, sequenza and
 * finito. Each click whose symbol matches the next expected one advances sequenza, and reaching
 * six opens the two door halves and calls apriPorta, whose arrow leads to the next scene. show
 * must run before render, because the camera, batch and stage are created there.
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
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene42b extends GameScreen {

    int NUM_SCENA = 42;
    String PRE = "data/scene" + NUM_SCENA + "b/";
    Image background;
    Texture backgroundTexture;
    SpriteBatch batch;
    OrthographicCamera camera;
    Image pulsante;
    Texture portaTexture, frecciaTexture, simboliTexture, pulsanteTexture;
    Image[] simboli = new Image[6];
    Image[] porta = new Image[2];
    Image freccia, simon;
    TextureRegion[] portaTextureRegions, simboliTextureRegions;
    Timer timer;
    /**
     * Order in which symbol regions are shown. It is reshuffled at the start of every playback, so
     * soluzione[k] is the region index expected at step k.
     */
    int[] soluzione = {0, 1, 2, 3, 4, 5};
    /**
     * Playback step counter, advanced by the timer task. The button only reacts while it is 0, so
     * presses during a playback (values 1 to 6) are ignored.
     */
    int iterazione = 0;
    /**
     * Slot-to-region mapping for the clickable grid: slot i displays region posizioni[i]. It is
     * reshuffled each time the grid is revealed.
     */
    int[] posizioni = {0, 1, 2, 3, 4, 5};
    /**
     * Number of correct clicks so far, reset to 0 when a playback starts.
     */
    int sequenza = 0;
    /**
     * Set once the whole sequence is matched; it blocks further button presses.
     */
    boolean finito = false;
    boolean direzione = false;
    float rotazione;

    public Scene42b() {
        init();
    }


    /**
     * Resets the puzzle counters and cancels any running playback timer before the base class
     * initialises.
     */
    @Override
    public void init() {

        Common.dispose(timer);
        sequenza =0;
        finito = false;
        iterazione = 0;


        super.init();

    }

    /**
     * Clears the screen, advances tweens, then acts and draws the stage, and checks the back key
     * on each frame.
     */
    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // incremental advancement of the tween manager
        if (manager != null)
            manager.update(delta);

        // update camera
        camera.update();
        batch.setProjectionMatrix(camera.combined);


        // The act delta is capped at 1/30 s, so a long frame cannot make actions jump too far at
        // once.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

        batch.begin();

        stage.draw();

        batch.end();

        // con il tasto indietro si esce dalla scena
        if (Gdx.input.isKeyPressed(Keys.BACK)) {
            // The playback timer is disposed before leaving, so the task does not keep firing on
            // this screen after the switch.
            Common.dispose(timer);
            ScreenManager.getInstance().nextLevel(this, -1);
        }

    }

    @Override

    public void show() {

        // create the camera and the SpriteBatch
        camera = new OrthographicCamera();
        // The camera and the stretch viewport both use a fixed 480x800 world, so every hard-coded
        // position below is in those units.
        camera.setToOrtho(false, 480, 800);

        stage = new Stage(new StretchViewport(480, 800));
        Gdx.input.setInputProcessor(stage);

        batch = new SpriteBatch();

        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

        backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
        background = new Image(backgroundTexture);
        background.setPosition(0, 800 - background.getHeight());
        stage.addActor(background);

        portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
        // Splits the door image into a left half and a right half of equal width. Row 0 holds the
        // two regions.
        final TextureRegion[][] tmpPortaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture
                .getHeight());
        portaTextureRegions = tmpPortaTextureRegions[0];

        for (int i = 0; i < porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));

            // The left door's origin is its bottom-left corner. The right door sits just after it
            // and takes its bottom-right corner as origin, so transforms about the origin pivot on
            // the outer edges.
            if (i == 0) {
                porta[i].setPosition(114, 316);
                porta[i].setOrigin(0, 0);
            } else {
                porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }
            stage.addActor(porta[i]);

        }

        pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
        pulsante = new Image(pulsanteTexture);
        pulsante.setPosition(190, 677);
        stage.addActor(pulsante);
        Common.centraOrigine(pulsante);
        pulsante.addListener(new ClickListener() {

            // Plays the click sound and a short pulse on the button (0.95 and back to 1 over 0.2 s
            // each), then starts a playback only when none is in progress.
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (finito)
                    return;

                if (iterazione == 0) {
                    SuoniSingleton.getInstance().playClick1();

                    Timeline.createSequence()
                            .beginSequence()
                            .push(Tween.to(pulsante, 3, 0.2f).target(0.95f, 0.95f)
                                    .ease(Linear.INOUT))
                            .push(Tween.to(pulsante, 3, 0.2f).target(1.0f, 1.0f)
                                    .ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {

                        }
                    }).start(manager);
                    // Any earlier timer is disposed before a new one is created, so two playbacks
                    // never run at once.
                    Common.dispose(timer);
                    timer = new Timer();
                    // Starts at once, repeats every 0.5 s, with repeatCount 6, so the task runs
                    // seven times. Runs with iterazione 0 to 5 show one symbol each, and the
                    // seventh run, at iterazione 6, reveals the grid.
                    timer.scheduleTask(new Timer.Task() {
                                           @Override
                                           public void run() {
                                               // all'ultimo passo mostro i simboli da cliccare
                                               if (iterazione == 6) {
                                                   simon.setVisible(false);
                                                   iterazione = 0;
                                                   //  qui rimescolo le posizioni
                                                   Common.shuffleArray(posizioni);


                                                   // Each slot receives its region through posizioni.
                                                   // For example, if posizioni is {3,0,5,1,4,2}, slot 0
                                                   // shows region 3.
                                                   for (int i = 0; i < simboli.length; i++) {
                                                       simboli[i].setVisible(true);
                                                       simboli[i].setTouchable(Touchable.enabled);
                                                       simboli[i].setDrawable(new TextureRegionDrawable(simboliTextureRegions[posizioni[i]]));

                                                   }

                                                   return;
                                               }
                                               // qui la prima volta rimescolo la soluzione
                                               if (iterazione == 0) {
                                                   Common.shuffleArray(soluzione);
                                                   sequenza = 0;
                                                   for (int i = 0; i < simboli.length; i++) {
                                                       simboli[i].setVisible(false);
                                                       simboli[i].setTouchable(Touchable.disabled);

                                                   }
                                                   simon.setVisible(true);
                                               }

                                               // Shows the symbol for the current step, then
                                               // advances the step.
                                               simon.setDrawable(new TextureRegionDrawable(simboliTextureRegions[soluzione[iterazione]]));

                                               iterazione++;


                                           }
                                       }
                            ,
                            0.0f, 0.5f, 6);

                }
            }

        });


        simboliTexture = new Texture(Gdx.files.internal(PRE + "simboli.png"));
        final TextureRegion[][] tmpSimboliTextureRegions = TextureRegion.split(simboliTexture, simboliTexture.getWidth() / 6, simboliTexture
                .getHeight());
        simboliTextureRegions = tmpSimboliTextureRegions[0];


        // Lays out the six symbols in two columns and three rows. For i=3: colonna=1 and riga=1,
        // giving x=-9+387=378 and y=546-112=434.
        for (int i = 0; i < simboli.length; i++) {
            // A final copy of i, so the listener refers to its own slot.
            final int indice = i;
            int colonna, riga;

            colonna = i % 2;
            riga = i / 2;


            simboli[i] = new Image(new TextureRegionDrawable(simboliTextureRegions[i]));
            simboli[i].setPosition(-9 + colonna * 387, 546 - riga * 112);

            stage.addActor(simboli[i]);
            Common.centraOrigine(simboli[i]);
            simboli[i].setVisible(false);
            simboli[i].setTouchable(Touchable.disabled);

            simboli[i].addListener(new ClickListener() {

                // Plays a sound and a pulse on the clicked slot, then checks it against the
                // expected step.
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    SuoniSingleton.getInstance().playClick2();

                    Timeline.createSequence()
                            .beginSequence()
                            .push(Tween.to(simboli[indice], 3, 0.2f).target(0.95f, 0.95f)
                                    .ease(Linear.INOUT))
                            .push(Tween.to(simboli[indice], 3, 0.2f).target(1.0f, 1.0f)
                                    .ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {

                        }
                    }).start(manager);

                    // Correct when the region shown in this slot equals the next one in soluzione.
                    // Any other click leaves sequenza unchanged.
                    if (posizioni[indice] == soluzione[sequenza]) {
                        sequenza++;

                    }
                    // After six matches, the timer is disposed and the grid is disabled. Both door
                    // halves are tweened in parallel to (0, 1) over 1.2 s, and the arrow appears
                    // once that finishes.
                    if (sequenza == soluzione.length) {
                        finito = true;
                        Common.dispose(timer);
                        for (int i = 0; i < simboli.length; i++) {
                            simboli[i].setTouchable(Touchable.disabled);

                        }

                        SuoniSingleton.getInstance().playAperturaporta();

                        Timeline.createSequence()
                                .beginParallel()
                                .push(Tween.to(porta[0], 3, 1.2f).target(0, 1)
                                        .ease(Linear.INOUT))
                                .push(Tween.to(porta[1], 3, 1.2f).target(0, 1)
                                        .ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                apriPorta();

                            }
                        }).start(manager);

                    }


                }

            });


        }
        // The central image that displays the sequence during playback. It stays hidden until the
        // first timer run.
        simon = new Image(new TextureRegionDrawable(simboliTextureRegions[0]));
        simon.setPosition(184, 360);
        Common.centraOrigine(simon);
        stage.addActor(simon);
        simon.setVisible(false);



        // The arrow is created here but added to the stage only by apriPorta.
        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(143, 339);
        Common.centraOrigine(freccia);
        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

    }

    /**
     * Adds the arrow with zero alpha and fades it in over 2 s. It also loops a 0.9/1 pulse forever
     * and wires a click that leaves for scene NUM_SCENA+1.
     */
    private void apriPorta() {
        stage.addActor(freccia);
        freccia.setColor(1, 1, 1, 0);

        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(freccia, 5, 2f).target(1)
                        .ease(Linear.INOUT)).end().setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {

            }
        }).start(manager);


        freccia.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);


                // The listener removes itself, so a second click cannot trigger another level
                // change.
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                ScreenManager.getInstance().nextLevel(Scene42b.this, NUM_SCENA+1);
            }
        });

        Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
                .push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
                .end()
                .repeat(-1, 0).start(manager);
    }



    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {

    }

    /**
     * Frees the textures, stage, batch and any running timer created in show or by the button.
     */
    @Override
    public void dispose() {
        super.dispose();

        Common.dispose(portaTexture);
        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        Common.dispose(batch);
        Common.dispose(pulsanteTexture);
        Common.dispose(simboliTexture);
        Common.dispose(timer);


    }

}
