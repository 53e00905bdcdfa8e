package cento.n3.common;

import cento.n3.lib.MainGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Singleton that fetches a remote text config and caches it as local file 1.txt, plus an image as
 * libgdx1.jpg when needed. executeAction later reads the cache and acts on its first line: 0 skip,
 * 1 image wall, 2 dialog, 3 open link.
 */
public class Pub {
	private static Pub instance;
	Stage stageUI;
	boolean closed = false;
	boolean executed = false;
	Image pubImage;
	Image closeImage;
	Texture texture, closeTexture;
	PubInterface pubInterface;
	ArrayList<String> stringhe;
	ArrayList<String> stringheLette;

	public void setStage(Stage stageUI) {
		this.stageUI = stageUI;
	}

	public static Pub getInstance() {
		if (instance == null) {
			instance = new Pub();
		}
		return instance;
	}
	
	protected Pub() {
		closed = false;
		executed = false;
	}

	public void start() {
		try {
			
			//////////////// CONTROLLIAMO SE È ORA DI FARE LA CHIAMATA WEB SERVICES
			boolean chiamaServer = false;
			Date lasttime = Common.getDate();
			Date currentTime = new Date();
			
			if (lasttime == null) {
				chiamaServer = true;
			} else {
				Calendar lastCal = Calendar.getInstance();
				Calendar currentCal = Calendar.getInstance();
				lastCal.setTime(lasttime);
				currentCal.setTime(currentTime);
				
				long from = lastCal.getTimeInMillis();
				long to = currentCal.getTimeInMillis();
				long l = to - from;
				// Integer division truncates, so 119 seconds count as 1 minute.
				long minutes = l / (1000 * 60);
				if (minutes > Costanti.MINUTI_ATTESA) {
					chiamaServer = true;
				} else {
					chiamaServer = false;
				}
			}
			
			if (chiamaServer == false)
				return;
			
			Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
			httpRequest.setUrl(Costanti.PUB_URL);

			Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
				public void handleHttpResponse(Net.HttpResponse httpResponse) {
					// An error answer counts as a failed request: nothing is written.
					if (httpResponse.getStatus().getStatusCode() != HttpStatus.SC_OK)
						return;
					BufferedReader input = new BufferedReader(new InputStreamReader(httpResponse.getResultAsStream()));
					String line = "";
					stringhe = new ArrayList<String>();
					try {
						do {
							line = input.readLine();
							if (line != null)
								stringhe.add(line.trim());
						} while (line != null);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					
					////// LEGGIAMO LA PRIMA RIGA PER SAPERE SE VISUALIZZARE L'IMMAGINE CON LINKER
					////// SE 0 NON VISUALIZZARE 
					////// SE 1 VISUALIZZARE E SCARICARE IL PRODOTTO
					if (stringhe.get(0).equals("1")) {
						////// LA QUARTA RIGA CONTIENE IL LINK DELLA IMMAGINE DA SCARICARE, LA SALVIAMO COME LIBGDX1.JPG
						Net.HttpRequest httpImage = new Net.HttpRequest(Net.HttpMethods.GET);
						// In mode 1 the image is downloaded before 1.txt is written. If that
						// download fails, is cancelled or gets an error answer, neither the file
						// nor the date is written, so the next start tries again.
						httpImage.setUrl(stringhe.get(3));

						Gdx.net.sendHttpRequest(httpImage, new Net.HttpResponseListener() {
							public void handleHttpResponse(Net.HttpResponse httpResponse) {
								if (httpResponse.getStatus().getStatusCode() != HttpStatus.SC_OK)
									return;
								FileHandle fileHandle = Gdx.files.local("libgdx1.jpg");
								fileHandle.write(httpResponse.getResultAsStream(), false);
								writeLocalFile();
								
							}

							@Override
							public void failed(Throwable t) {
							}

							@Override
							public void cancelled() {
							}
						});
					} else {
						writeLocalFile();
					}					
				}

				@Override
				public void failed(Throwable t) {
				}

				@Override
				public void cancelled() {
				}
			});
		} catch (Throwable t) {
		}
	}

	private void writeLocalFile() {
		FileHandle fileHandle = Gdx.files.local("1.txt");
		String content = "";
		for (int i = 0; i < stringhe.size(); i++) {
			String riga = stringhe.get(i);
			content += (riga + "\n");
		}
		// Replaces the previous cache. Each line is stored trimmed and ends with a newline.
		fileHandle.writeString(content, false);
		// The throttle date is set only after a successful write.
		Common.setDate();
	}

	/**
	 * Runs at most once per instance; later calls return without calling startPub or finishPub.
	 * finishPub comes from the branch taken, sometimes later from a click or the timer. A config
	 * that none of them can use finishes at once, as mode 0 does.
	 */
	public void executeAction(final PubInterface pubInterface) {
		if (executed) 
			return;
		executed = true;
		try {
			this.pubInterface = pubInterface;
			pubInterface.startPub();

			/////// CONTROLLO SE IL FILE ESISTE
			if (Gdx.files.local("1.txt").exists() == false) {
				pubInterface.finishPub();
				return;
			}

			stringheLette = new ArrayList<String>();

			String fileData = Gdx.files.local("1.txt").readString();
			
			// StringTokenizer drops empty lines. Indexes below therefore count only non-empty
			// lines and can differ from the line numbers of the server file.
			StringTokenizer st = new StringTokenizer(fileData, "\n");
			
			while (st.hasMoreTokens()) {
				stringheLette.add(st.nextToken());
			}
			
			/////// CONTROLLO SE PRIMA RIGA 0 FORWARD IMMEDIATO
			String cosa = stringheLette.get(0);
			
			if (cosa.equals("0")) {
				pubInterface.finishPub();
				return;
			}
			
			/////// CONTROLLO SE PRIMA RIGA 1 MOSTRA L'IMMAGINE OGNI N AVVII
			if (cosa.equals("1")) {
				Preferences datigioco = Gdx.app.getPreferences("dati");
				int run = datigioco.getInteger("numRun", 0);
				// The wall appears when the "numRun" preference is a multiple of numPub. With
				// numPub 3, runs 0, 3 and 6 show it. A zero or non-numeric value throws into the
				// catch below, which finishes.
				int numPub = Integer.parseInt(stringheLette.get(1).trim());
				if (run % numPub == 0) {
					mostraWall();
				} else {
					pubInterface.finishPub();
					return;
				}
				return;
			}			
			
			/////// CONTROLLO SE PRIMA RIGA 2 MOSTRA IL DIALOG
			if (cosa.equals("2")) {
				mostaDialog();
				return;
			}
			
			/////// CONTROLLO SE PRIMA RIGA 3 APRE SUBITO IL LINK
			if (cosa.equals("3")) {
				forwardImmediato();
				return;
			}	
			pubInterface.finishPub();

		} catch (Throwable t) {
			pubInterface.finishPub();
		}
	}

	/**
	 * When commentiDialogHandler is null, nothing happens, not even finishPub.
	 */
	public void forwardImmediato() {
		if (MainGame.commentiDialogHandler != null) {
			String link = stringheLette.get(3);
			pubInterface.finishPub();
			MainGame.commentiDialogHandler.showRate(link);
		}
	}
	
	/**
	 * The message comes from index 3 with '#' turned into line breaks. "ok" opens the index-4
	 * link; "no" only finishes.
	 */
	public void mostaDialog() {
		Skin skin = MainGame.istanza.assets.get("data/uiskin.json", Skin.class);
		Dialog dialog = new Dialog("", skin) {
			protected void result(Object object) {
				if (object.toString().equals("ok")) {
					if (MainGame.commentiDialogHandler != null) {
						pubInterface.finishPub();
						MainGame.commentiDialogHandler.showRate(stringheLette.get(4));						
					}
				} else if (object.toString().equals("no")) {
					pubInterface.finishPub();
				}
			}
			{
				String messaggio = stringheLette.get(3).replace('#', '\n');
				BitmapFont bmf = FontManager.getInstance().getDefault();
				Label label = new Label(messaggio, new Label.LabelStyle(bmf, Color.RED));
				TextButton.TextButtonStyle textButtonStyleNo = new TextButton.TextButtonStyle(skin.getDrawable("default-round-down"), skin.getDrawable("default-round"), null, bmf);
				TextButton.TextButtonStyle textButtonStyleOk = new TextButton.TextButtonStyle(skin.getDrawable("default-round-down"), skin.getDrawable("default-round"), null, bmf);
				text(label);
				button("no Thanks", "no", textButtonStyleNo);
				button("OK Great", "ok", textButtonStyleOk);
			}
		};
		dialog.setModal(true);
		dialog.setMovable(false);
		dialog.setResizable(false);
		dialog.show(stageUI);
	}

	public void mostraWall() {
		FileHandle fh = Gdx.files.local("libgdx1.jpg");
		// Without a downloaded image the wall is skipped at once.
		if (fh.exists() == false) {
			pubInterface.finishPub();
			return;
		}
		closed = false;
		int secondi = Integer.parseInt(stringheLette.get(2).trim());
		texture = new Texture(Gdx.files.local("libgdx1.jpg"));
		pubImage = new Image(texture);
		Common.centraOrigine(pubImage);
		pubImage.setPosition(0, 0);
		pubImage.setVisible(true);
		stageUI.addActor(pubImage);
		pubImage.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				closeAll();
				if (MainGame.commentiDialogHandler != null) {
					MainGame.commentiDialogHandler.showRate(stringheLette.get(4));
				}
			}
		});

		// Closes automatically after the number of seconds held at index 2.
		Timer.schedule(new Timer.Task() {
			public void run() {
				closeAll();
			}
		}, secondi);

		closeTexture = new Texture(Gdx.files.internal("data/close.png"));
		closeImage = new Image(closeTexture);
		Common.centraOrigine(closeImage);
		closeImage.setPosition(419, 747);
		closeImage.setVisible(true);
		stageUI.addActor(closeImage);
		closeImage.addListener(new ClickListener() {
			@Override
			public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
				closeAll();
			}
		});
	}

	/**
	 * The closed flag lets the timer, the close button and the image click all call this, while
	 * the textures are disposed only once.
	 */
	private void closeAll() {
		if (closed == false) {
			closed = true;
			pubImage.remove();
			closeImage.remove();
			texture.dispose();
			closeTexture.dispose();
			pubInterface.finishPub();
		}
	}
}
