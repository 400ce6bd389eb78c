/*
 * Checks the shape of generated test conversations: 2 conversations of 3 messages give 6 saved
 * messages. Within each conversation, messages alternate between sent and received with its own
 * user, 10000 ms apart.
 */
package com.easemob.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE, application = Application.class)
public class TestDataGeneratorTest {
	@Test
	public void savesAlternatingMessagesTenSecondsApart() {
		List<EMMessage> saved = MessageStore.getInstance().messages;
		// The store is a shared singleton, so it is cleared first so that only these messages are
		// counted.
		saved.clear();
		TestDataGenerator.addTestConversations(2, 3);
		assertEquals(6, saved.size());
		assertEquals("user1", saved.get(0).to);
		assertTrue(saved.get(1).received);
		assertEquals("user1", saved.get(1).from);
		assertEquals("user2", saved.get(3).to);
		assertEquals(10000, saved.get(1).msgTime - saved.get(0).msgTime);
	}
}
