package unnamed;

import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.media.Player;

/**
 * The game: the piece walks a grid to the goal cell of each of five stages. The cells are 38 x 42
 * and fill the 240 x 320 device screen from its top-left corner: 240 / 38 gives 6 columns and
 * 320 / 42 gives 7 rows (228 x 294 pixels); the strip left below them shows the stage and score.
 * The piece's x and y are pixels, the goal's are column and row. StageStore.passed is set when a
 * goal is reached and cleared when the next stage starts, so after the fifth stage it stays set:
 * the game is over and the score table is shown.
 */
public final class GameApplication extends Lifecycle implements Painter, CommandHandler {
	public static final String LOG_TAG = "GameApplication";
	static final int CELL_WIDTH = 38;
	static final int CELL_HEIGHT = 42;
	static final int COLUMNS = 240 / CELL_WIDTH;
	static final int ROWS = 320 / CELL_HEIGHT;
	/**
	 * Points for each goal reached.
	 */
	static final int GOAL_SCORE = 100;
	final StageStore store = new StageStore();
	final Position goal = new Position();
	Piece piece;
	int score;
	/**
	 * The text shown when the game is over: the score and the table.
	 */
	String table;

	public GameApplication() {
		// loadStages leaves the stage store open; initData then opens the score table.
		String[] stages = store.loadStages();
		store.closeStore();
		store.initData();
		// The goal cell, {column, row}, of each stage.
		store.grid = new int[][] { { 5, 6 }, { 3, 4 }, { 5, 0 }, { 0, 6 }, { 2, 3 } };
		store.stageCount = store.grid.length;
		store.players = new Player[4];
		try {
			for (int i = 0; i < 4; i++) {
				store.players[i] = SoundManager.createPlayer("sound" + i);
			}
			piece = new Piece(Image.createImage("piece"), CELL_WIDTH, CELL_HEIGHT);
		} catch (IOException e) {
			Log.e(LOG_TAG, "Fail to load the game's resources: " + e);
		}
		int stage = 0;
		while (stage < store.stageCount - 1 && "1".equals(stages[stage])) {
			stage++;
		}
		startStage(stage);
		addCommand(new Command("Exit", Command.EXIT, 1));
		setCommandHandler(this);
	}

	/**
	 * Puts the piece back on the top-left cell and the goal where the stage has it.
	 */
	private void startStage(int stage) {
		store.currentStage = stage;
		store.passed = false;
		goal.x = store.grid[stage][0];
		goal.y = store.grid[stage][1];
		piece.setPosition(0, 0);
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public View getView() {
		return BitmapLoader.getView();
	}

	@Override
	public void onResume() {
		super.onResume();
		Main.engine.paint(this);
	}

	@Override
	public void dispatch(Command command) {
		// Exit is the only command.
		Main.instance.shutdown();
	}

	@Override
	public void onKeyPressed(int key) {
		if (store.passed) {
			if (key == -5 || key == 53) {
				score = 0;
				startStage(0);
				Main.engine.paint(this);
			}
		} else if (key == -1 || key == 50) {
			move(0, -1, 0);
		} else if (key == -2 || key == 56) {
			move(0, 1, 1);
		} else if (key == -3 || key == 52) {
			move(-1, 0, 2);
		} else if (key == -4 || key == 54) {
			move(1, 0, 3);
		}
	}

	/**
	 * Turns the piece to the frame of the direction and moves it one cell unless that leaves the
	 * grid.
	 */
	private void move(int dx, int dy, int frame) {
		piece.setFrame(frame);
		int column = piece.x / CELL_WIDTH + dx;
		int row = piece.y / CELL_HEIGHT + dy;
		if (column >= 0 && column < COLUMNS && row >= 0 && row < ROWS) {
			piece.move(dx * CELL_WIDTH, dy * CELL_HEIGHT);
			if (column == goal.x && row == goal.y) {
				reachGoal();
			}
		}
		Main.engine.paint(this);
	}

	private void reachGoal() {
		score += GOAL_SCORE;
		store.passed = true;
		store.playSound(store.currentStage % 4, false);
		if (store.currentStage < store.stageCount - 1) {
			startStage(store.currentStage + 1);
			return;
		}
		// The lowest kept score is that of record 5.
		if (score > store.readLowestScore(5)) {
			store.saveScores("*&" + score);
		}
		table = "Game over. Score " + score + "\n";
		for (int i = 1; i <= 5; i++) {
			String[] entry = store.readEntry(i);
			table += i + ". " + entry[0] + " " + entry[1] + "\n";
		}
		table += "Press FIRE to play again";
	}

	@Override
	public void paint(Graphics g) {
		g.setClip(0, 0, 240, 320);
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xFFFFFF);
		if (store.passed) {
			Vector lines = StageStore.wrapText(table, g, 240, " ");
			for (int i = 0; i < lines.size(); i++) {
				g.drawString((String) lines.elementAt(i), 0, i * 20, Graphics.TOP | Graphics.LEFT);
			}
			return;
		}
		g.drawString("Stage " + (store.currentStage + 1) + "  Score " + score, 2, ROWS * CELL_HEIGHT + 4,
				Graphics.TOP | Graphics.LEFT);
		g.setColor(0x303030);
		g.fillRect(0, 0, COLUMNS * CELL_WIDTH, ROWS * CELL_HEIGHT);
		g.setColor(0xFFFFFF);
		g.fillRect(goal.x * CELL_WIDTH, goal.y * CELL_HEIGHT, CELL_WIDTH, CELL_HEIGHT);
		// Piece.draw fills its box in the current colour and draws the whole strip shifted to the
		// frame; its box sits 5 pixels above y, so an offset of -5 puts it on the cell.
		g.setColor(0x303030);
		g.setClip(piece.x, piece.y, CELL_WIDTH, CELL_HEIGHT);
		piece.draw(g, 0, -5);
	}
}
