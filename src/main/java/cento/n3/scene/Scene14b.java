package cento.n3.scene;

/**
 * Level 14: the room of level 1 with its own art; pressing the button opens the door.
 */
public class Scene14b extends Scene1b {

	public Scene14b() {
		NUM_SCENA = 14;
		PRE = "data/scene" + NUM_SCENA + "b/";
	}
}
