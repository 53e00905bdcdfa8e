/*
 * A door puzzle screen: 28 tiles sit in two strips along the left and right edges, each hiding a
 * letter that appears when the tile is tapped. Each tap plays a click and a short press animation,
 * and only when that animation ends does its callback compare the letter with the next expected
 * entry of soluzione. A match advances contatore, while a miss resets it and hides every letter.
 * When the whole word is matched, the two door halves are tweened in parallel, then apriPorta
 * shows a pulsing arrow whose tap loads the next level. show must run before render, because it
 * creates the camera, stage and batch, and every tween advances only through manager in render.
 */
package cento.n3.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.n3.common.Common;
import cento.n3.common.FontManager;
import cento.n3.common.SaccaSingleton;
import cento.n3.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene45b extends GameScreen {
    /**
     * NUM_SCENA picks the asset folder in PRE, is passed to the shared helpers, and NUM_SCENA + 1
     * is the level loaded when the arrow is tapped.
     */
    int NUM_SCENA = 45;
    String PRE = "data/scene" + NUM_SCENA + "b/";

    OrthographicCamera camera;
    SpriteBatch batch;
    Image background;
    Texture backgroundTexture;
    Texture portaTexture;
    TextureRegion[] portaTextureRegions;
    Image[] porta = new Image[2];

    Texture tesseraTexure;
    /**
     * tessere, lettera and lettere are index-aligned: tile i shows label i, whose text is
     * lettere[i].
     */
    Image[] tessere = new Image[28];
    Label[] lettera = new Label[28];
    /**
     * Letters repeat (for example "E" at indexes 0 and 27), so any tile carrying the expected
     * letter counts as a match.
     */
    String[] lettere = new String[]{"E", "X", "Z", "C", "S", "D", "A", "L", "K", "J", "U", "I", "Q", "W", "G", "H", "J", "T", "R", "W", "H", "P", "J", "D", "Y", "Z", "X", "E"};
    String[] soluzione = new String[]{"E", "S", "C", "A", "P", "E"};
    /**
     * Number of soluzione entries matched so far, from 0 up to soluzione.length, which marks the
     * puzzle as solved.
     */
    int contatore = 0;

    /**
     * Marks tiles already tapped in the current attempt, so they ignore further taps until a wrong
     * letter clears every flag.
     */
    boolean[] pressione = new boolean[28];

    //freccia
    Texture frecciaTexture;
    Image freccia;

    @Override
    public void init() {
        // The constructor calls init, so every new instance starts with no letters matched.
        contatore = 0;
        super.init();

    }

    public Scene45b() {
        init();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Tweens only advance while manager exists, and every timeline in this screen is started
        // on it.
        if (manager != null) manager.update(delta);

        camera.update();
        batch.setProjectionMatrix(camera.combined);

        // The step is capped at 1/30 s, so a long frame moves actors at most one 30 fps step.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));


        batch.begin();
        stage.draw();
        batch.end();

        // This is polled every frame, so holding Back keeps calling nextLevel with -1.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            ScreenManager.getInstance().nextLevel(this, -1);
        }

    }


    @Override
    public void resize(int width, int height) {

    }


    @Override
    public void show() {
        camera = new OrthographicCamera();
        // The 480x800 world matches the StretchViewport, and every hard-coded position below is in
        // these units.
        camera.setToOrtho(false, 480, 800);

        stage = new Stage(new StretchViewport(480, 800));
        Gdx.input.setInputProcessor(stage);

        batch = new SpriteBatch();


        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);


        //sfondo
        backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
        background = new Image(backgroundTexture);
        // Top-aligns the background: y = 800 - height.
        background.setPosition(0, 800 - background.getHeight());
        stage.addActor(background);


        //porta
        portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
        // Splits the texture into two equal-width halves from its single row; [0] takes that row.
        portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
        for (int i = 0; i < porta.length; i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));

            if (i == 0) {
                porta[i].setPosition(114, 316);
                porta[i].setOrigin(0, 0);
            } else {
                // The second half sits right against the first; its origin is on its own right
                // edge and the first's on its left, so transforms pivot on the outer edges.
                porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
                porta[i].setOrigin(porta[1].getWidth(), 0);
            }

            stage.addActor(porta[i]);
        }


        //tessere
        tesseraTexure = new Texture(Gdx.files.internal(PRE + "rect.jpg"));
        for (int i = 0; i < tessere.length; i++) {
            tessere[i] = new Image(tesseraTexure);

            // Tiles 0-13 fill the left strip (x 0 or 50), tiles 14-27 the right (x 383 or 433),
            // two per row, 50 px apart going down from y 650; for example, i = 17 gives riga 1 and
            // an odd index, so (433, 600).
            if (i < 14) {
                int riga = i / 2;
                if (i % 2 == 0) {
                    tessere[i].setPosition(0, 650 - riga * 50);
                }else{
                    tessere[i].setPosition(50, 650 - riga * 50);
                }
            }else{
                int riga = (i-14) / 2;
                if (i % 2 == 0) {
                    tessere[i].setPosition(383, 650 - riga * 50);
                }else{
                    tessere[i].setPosition(433, 650 - riga * 50);
                }
            }

            stage.addActor(tessere[i]);
            // Captured as final so each listener keeps its own tile index.
            final int indice = i;
            tessere[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Once the word is complete, no tile reacts any more.
                    if (contatore == soluzione.length) return;
                    if (pressione[indice]) return;
                    // Set before the animation starts, so a second tap during the 0.4 s press is
                    // ignored.
                    pressione[indice] = true;

                    lettera[indice].setVisible(true);
                    SuoniSingleton.getInstance().playClick1();
                    // The letter is checked only after the press animation finishes, 0.2 s down
                    // and 0.2 s back.
                    Timeline.createSequence()
                            .beginSequence()
                            .push(Tween.to(tessere[indice], 3, .2f).target(.95f, .95f).ease(Linear.INOUT))
                            .push(Tween.to(tessere[indice], 3, .2f).target(1, 1).ease(Linear.INOUT))
                            .end()
                            .setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int type, BaseTween<?> source) {
                                    // A tap made while the last letter was still being pressed
                                    // comes after the word is complete.
                                    if (contatore == soluzione.length) return;
                                    // a wrong letter resets the sequence and hides every letter
                                    if (lettere[indice].equals(soluzione[contatore])) {
                                        // For example, with contatore 2 the expected letter is
                                        // soluzione[2] "C", so tapping tile 3 gives 3, while
                                        // tapping tile 1 ("X") resets to 0 and hides even the
                                        // letters already matched.
                                        contatore++;
                                        pressione[indice] = true;
                                    } else {
                                        contatore = 0;
                                        for (int j = 0; j < pressione.length; j++) {
                                            pressione[j] = false;
                                            lettera[j].setVisible(false);
                                        }
                                    }
                                    // This runs only once, because contatore then stays at
                                    // soluzione.length and all later taps and callbacks return
                                    // early.
                                    if (contatore == soluzione.length) {
                                        SuoniSingleton.getInstance().playAperturaporta();
                                        Timeline.createSequence()
                                                .beginParallel()
                                                .push(Tween.to(porta[0], 3, 1.2f).target(0, 1f).ease(Linear.INOUT))
                                                .push(Tween.to(porta[1], 3, 1.2f).target(0, 1f).ease(Linear.INOUT))
                                                .end()
                                                .setCallback(new TweenCallback() {
                                                    @Override
                                                    public void onEvent(int type, BaseTween<?> source) {
                                                        apriPorta();
                                                    }
                                                }).start(manager);
                                    }
                                }
                            })
                    .start(manager);
                }
            });

        }


        //lettere
        for (int i = 0; i < lettera.length; i++) {
            // The labels are added after the tiles, so they draw above them, offset by +13 x and
            // +5 y from their tile.
            lettera[i] = new Label(lettere[i], new Label.LabelStyle(FontManager.getInstance().get25(), Color.BLACK));

            if (i < 14) {
                int riga = i / 2;
                if (i % 2 == 0) {
                    lettera[i].setPosition(13, 655 - riga * 50);
                }else{
                    lettera[i].setPosition(63, 655 - riga * 50);
                }
            }else{
                int riga = (i-14) / 2;
                if (i % 2 == 0) {
                    lettera[i].setPosition(396, 655 - riga * 50);
                }else{
                    lettera[i].setPosition(446, 655 - riga * 50);
                }
            }

            stage.addActor(lettera[i]);
            Common.centraOrigine(lettera[i]);
            // Stays hidden until its tile is tapped; a wrong letter hides it again.
            lettera[i].setVisible(false);
        }


        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
        freccia = new Image(frecciaTexture);
        // The arrow is prepared here but only added to the stage by apriPorta.
        freccia.setPosition(143, 339);
        Common.centraOrigine(freccia);
        // Called last, after every actor has been added to the stage.
        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
    }


    /**
     * Runs when the door timeline completes: it adds the arrow, starts its tweens and arms its
     * click.
     */
    private void apriPorta() {
        stage.addActor(freccia);
        // Alpha starts at 0 so the arrow is invisible before its 2 s tween runs.
        freccia.setColor(1, 1, 1, 0);
        // Create a new timeline which contains tweens and/or other timelines.
        Timeline timeline = Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(freccia, 5, 2.0f).target(1).ease(Linear.INOUT))
                .end()
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {

                    }
                });
        timeline.start(manager);

        freccia.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
                // The listener removes itself, so a second tap cannot call nextLevel again.
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                ScreenManager.getInstance().nextLevel(Scene45b.this, NUM_SCENA + 1);
            }
        });

        // The pulse repeats with no limit and keeps advancing as long as render updates manager.
        Timeline timeline1 = Timeline.createSequence()
                .beginSequence()
                .push(Tween.to(freccia, 3, .7f).target(0.9f, 0.9f).ease(Linear.INOUT))
                .push(Tween.to(freccia, 3, .7f).target(1, 1).ease(Linear.INOUT))
                .end()
                .repeat(Tween.INFINITY, 0f);
        timeline1.start(manager);

    }


    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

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
        Common.dispose(tesseraTexure);

    }
}
