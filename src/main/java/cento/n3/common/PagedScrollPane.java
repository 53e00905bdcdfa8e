package cento.n3.common;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Horizontal scroll pane of pages as wide as the pane. When a drag or fling ends it snaps to the
 * nearest page; numPagina is the page shown.
 */
public class PagedScrollPane extends ScrollPane {

	public int numPagina = 0;

	private Table pagine = new Table();
	private float spaziatura = 0;
	private boolean inMovimento = false;

	public PagedScrollPane() {
		super(null);
		setActor(pagine);
		setScrollingDisabled(false, true);
	}

	public void addPage(Actor page) {
		pagine.add(page).expandY().fillY().spaceRight(spaziatura);
	}

	public void setPageSpacing(float spaziatura) {
		this.spaziatura = spaziatura;
		for (Cell<?> cell : pagine.getCells())
			cell.spaceRight(spaziatura);
		pagine.invalidate();
	}

	/**
	 * Scrolls to the page, kept between the first and the last.
	 */
	public void scrollTo(int pagina) {
		numPagina = MathUtils.clamp(pagina, 0, Math.max(0, pagine.getCells().size - 1));
		setScrollX(numPagina * (getWidth() + spaziatura));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (isPanning() || isDragging() || isFlinging()) {
			inMovimento = true;
		} else if (inMovimento) {
			inMovimento = false;
			scrollTo(Math.round(getScrollX() / (getWidth() + spaziatura)));
		}
	}

	@Override
	public void layout() {
		for (Cell<?> cell : pagine.getCells())
			cell.width(getWidth());
		pagine.invalidate();
		super.layout();
	}
}
