package cento.n3.scene;

/**
 * Level 34: the room of level 1 with its own art; pressing the button opens the door.
 */
public class Scene34b extends Scene1b {

	public Scene34b() {
		NUM_SCENA = 34;
		PRE = "data/scene" + NUM_SCENA + "b/";
	}
}
