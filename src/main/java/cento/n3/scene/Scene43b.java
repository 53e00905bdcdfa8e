package cento.n3.scene;

/**
 * Level 43: the room of level 1 with its own art; pressing the button opens the door.
 */
public class Scene43b extends Scene1b {

	public Scene43b() {
		NUM_SCENA = 43;
		PRE = "data/scene" + NUM_SCENA + "b/";
	}
}
