/*
 * Drives the magazine reader's screens under Robolectric: the shelf list, a book's directory and a
 * topic's content, each loaded from a MagazineServer that the app reaches as its HTTP proxy, so
 * the app's own URLs stay unchanged. Each activity loads its data in the background and fills its
 * views later, so the tests poll with Wait.until, which idles the main looper, before they read
 * adapters and text. Screens are chained by capturing the Intent each activity starts and building
 * the next activity from it. Two tests stop the server or swap in one that returns an empty or
 * HTML body, and expect the timeout toast.
 */
package com.renrevel.baike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.renrevel.baike.activity.ContentActivity;
import com.renrevel.baike.activity.DirectoryActivity;
import com.renrevel.baike.activity.MyApplication;
import com.renrevel.baike.activity.ShelfActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import standin.MagazineServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	/**
	 * Recreated for each test; its answers come from the magazine.json resource beside it.
	 */
	private MagazineServer server;

	@Before
	public void startServer() throws Exception {
		server = new MagazineServer();
		// Sets http.proxyHost and http.proxyPort for the whole JVM, so HTTP requests that honour
		// these properties go to this server.
		server.useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row rather than reuse one.
		return list.getAdapter().getView(position, null, list);
	}

	private ShelfActivity openShelf() throws Exception {
		ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		ListView list = shelf.findViewById(R.id.lv_shelf);
		// The test treats a set adapter as the end of loading, and fails if that takes more than
		// 20 seconds.
		Wait.until("the shelf", 20000, () -> list.getAdapter() != null);
		return shelf;
	}

	@Test
	public void shelfListsTheServersBooks() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		ListView list = openShelf().findViewById(R.id.lv_shelf);
		// Three books, as listed for this shelf in magazine.json.
		assertEquals(3, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("2014年第1期", text(first, R.id.tv_magazine_term));
		assertEquals("·星空与宇宙", text(first, R.id.tv_content1));
		assertEquals("·海底世界", text(first, R.id.tv_content2));
		// Row 2 shows an empty second content line.
		assertEquals("", text(row(list, 2), R.id.tv_content2));
		// Row 0 is passed back as the convertView: recycling it for row 2 must clear the text it
		// held instead of keeping the value checked above.
		assertEquals("", text(list.getAdapter().getView(2, first, list), R.id.tv_content2));
	}

	@Test
	public void tappingABookOpensItsDirectoryAndATopicItsContent() throws Exception {
		ShelfActivity shelf = openShelf();
		ListView shelfList = shelf.findViewById(R.id.lv_shelf);
		// Position 1 is the second book, and the intent carries its id as bookID 102.
		shelfList.performItemClick(row(shelfList, 1), 1, 1);
		Intent toDirectory = shadowOf(shelf).getNextStartedActivity();
		assertEquals(DirectoryActivity.class.getName(), toDirectory.getComponent().getClassName());
		assertEquals("102", toDirectory.getStringExtra("bookID"));

		// Built from the captured Intent, so the directory reads the same bookID extra.
		DirectoryActivity directory = Robolectric.buildActivity(DirectoryActivity.class, toDirectory).setup().get();
		ListView topics = directory.findViewById(R.id.ll_section);
		Wait.until("the directory", 20000, () -> topics.getAdapter() != null);
		assertEquals(3, topics.getAdapter().getCount());
		View first = row(topics, 0);
		assertEquals("健康·生活", text(first, R.id.tv_section_title));
		assertEquals("心脏如何跳动", text(first, R.id.tv_img));
		// Only rows 0 and 2 show a section header here; row 1's header is GONE.
		assertEquals(View.GONE, row(topics, 1).findViewById(R.id.tv_section_title).getVisibility());
		View third = row(topics, 2);
		assertEquals(View.VISIBLE, third.findViewById(R.id.tv_section_title).getVisibility());
		assertEquals("社会·科学", text(third, R.id.tv_section_title));

		topics.performItemClick(third, 2, 2);
		Intent toContent = shadowOf(directory).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), toContent.getComponent().getClassName());
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class, toContent).setup().get();
		TextView title = content.findViewById(R.id.title);
		// The title stays empty until the content request returns.
		Wait.until("the content", 20000, () -> title.getText().length() > 0);
		assertEquals("城市的由来", title.getText().toString());
		assertEquals("编辑部", text(content.getWindow().getDecorView(), R.id.author));
		// tv_title shows the section name of the tapped topic.
		assertEquals("社会·科学", text(content.getWindow().getDecorView(), R.id.tv_title));
	}

	@Test
	public void aServerThatDoesNotAnswerShowsTheTimeoutToast() throws Exception {
		// Stopping the server leaves nothing listening on the proxy port, so the shelf request
		// fails.
		server.stop();
		Robolectric.buildActivity(ShelfActivity.class).setup();
		Wait.until("the toast", 30000, () -> ShadowToast.getLatestToast() != null);
		assertEquals("网络超时", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aBodyThatIsEmptyOrNotJsonShowsTheTimeoutToast() throws Exception {
		// A one-element array, because the anonymous handler can only capture effectively final
		// locals and must see each new body.
		String[] body = {""};
		StandInServer busy = new StandInServer() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				send(exchange, 200, "text/html", body[0].getBytes(StandardCharsets.UTF_8));
			}
		};
		// Only the port changes; the proxy host set by useAsProxy stays, so requests now reach
		// busy.
		System.setProperty("http.proxyPort", String.valueOf(busy.getPort()));
		try {
			Robolectric.buildActivity(ShelfActivity.class).setup();
			// The toast count builds up over the test: 1 after the empty body, 2 after the HTML
			// body, 3 after the content screen.
			Wait.until("the empty shelf's toast", 20000, () -> ShadowToast.shownToastCount() == 1);
			body[0] = "<html>busy</html>";
			Robolectric.buildActivity(ShelfActivity.class).setup();
			Wait.until("the shelf's toast", 20000, () -> ShadowToast.shownToastCount() == 2);
			// The loading dialog must also be dismissed after a failure.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// ContentActivity is opened directly, with a topic id and a section name as extras.
			Intent toContent = new Intent().putExtra("introduceID", "1001").putExtra("introduceName", "健康·生活");
			Robolectric.buildActivity(ContentActivity.class, toContent).setup();
			Wait.until("the content's toast", 20000, () -> ShadowToast.shownToastCount() == 3);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals("网络超时", ShadowToast.getTextOfLatestToast());
		} finally {
			// Stopped even when an assertion fails, so its port does not stay open.
			busy.stop();
		}
	}
}
