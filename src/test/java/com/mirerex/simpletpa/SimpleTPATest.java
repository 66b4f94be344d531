package com.mirerex.simpletpa;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class SimpleTPATest {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	@TempDir
	Path root;
	Path config;

	@BeforeEach
	void start() throws Exception {
		System.setOut(new PrintStream(out, true, UTF_8));
		Bukkit.start(root);
		config = root.resolve("plugins/SimpleTPA/config.yml");
		run("Alice move 10 64 0", "Bob move 50 64 0");
	}

	private String run(String... lines) throws Exception {
		for (String line : lines)
			Bukkit.run(line);
		return out.toString(UTF_8);
	}

	// "NAME: text" is a message from config.yml behind its prefix.
	private void has(String text, String... lines) {
		for (String line : lines)
			assertTrue(text.contains(line.replaceFirst("^(\\w+): ", "[$1] §8[§bTPA§8] ")), line);
	}

	@Test
	void enableWritesTheConfigOnlyWhenAbsent() throws Exception {
		assertTrue(Files.exists(config));
		// The second start must keep this text, so saveDefaultConfig has to copy the bundled
		// config only when no file exists.
		Files.writeString(config, "edited");
		Bukkit.start(root);
		assertEquals("edited", Files.readString(config));
	}

	@Test
	void tpaMovesTheRequesterAfterTheDelay() throws Exception {
		// "wait 3" runs 60 ticks, enough for the announced 3s delay, so Alice ends at Bob's 50 64
		// 0.
		has(run("Alice /tpa Bob", "Bob /tpaccept", "wait 3", "Alice where"), "Alice: Sent to Bob, expires in 60s.",
				"Bob: Alice asks to come to you.", "Bob: §aAccepted.", "Alice: Teleporting in 3s",
				"Alice is at 50.0 64.0 0.0");
	}

	@Test
	void tpahereMovesTheAccepterAtOnceWithNodelay() throws Exception {
		// No wait is run, so Bob can only be at Alice's 10 64 0 if the accept moves him at once.
		has(run("Bob op", "Alice /tpahere Bob", "Bob /tpaccept", "Bob where"), "Alice: Asked Bob here, expires",
				"Bob: Alice asks you to come.", "Bob is at 10.0 64.0 0.0");
	}

	@Test
	void tpdeny() throws Exception {
		has(run("Alice /tpa Bob", "Bob /tpdeny", "Bob /tpaccept"), "Bob: Denied.", "Alice: §cBob denied.", "Bob: §cNo request.");
	}

	@Test
	void expiry() throws Exception {
		// The 1s timeout only takes effect after the console reload. "wait 2" passes it, so both
		// sides get expiry notices and the deny finds nothing.
		Files.writeString(config, Files.readString(config).replace("timeout: 60", "timeout: 1"));
		has(run("console /simpletpa", "Alice /tpa Bob", "wait 2", "Bob /tpdeny"), "Bob: Request from Alice expired.",
				"Alice: Request to Bob expired.", "Bob: §cNo request.");
	}

	@Test
	void reload() throws Exception {
		has(run("Alice /simpletpa"), "Alice: §cNo permission.");
		Files.writeString(config, "messages: {reloaded: Fresh}");
		has(run("console /simpletpa now"), "[console] Fresh");
	}

	@Test
	void errors() throws Exception {
		has(run("Alice /tpa", "Alice /tpa Zed", "Alice /tpa Alice", "Bob /tpa Alice", "Bob /tpa Alice",
				"Carol /tpahere Alice", "Alice /tpaccept", "console /tpa Bob", "Alice /tpa Bob", "Alice die",
				"Bob /tpaccept", "Carol /tpa Bob", "Carol quit", "Bob /tpaccept"), "[Alice] /tpa <player>",
				"Alice: §cPlayer not found.", "Alice: §cNot to yourself.", "Bob: §cAlready pending.",
				"Carol: §aAlice accepted.", "console: §cPlayers only.", "[Bob] §cCannot teleport while",
				"[Alice] §cTeleport cancelled because someone", "Bob: §cPlayer not found.");
	}

	@Test
	void movingOrLeavingCancelsTheDelay() throws Exception {
		// Carol quits before Bob's delay ends, and Alice moved. After "wait 3", Alice is still
		// where she moved and Bob is still at 50 64 0.
		has(run("Alice /tpa Bob", "Bob /tpaccept", "Alice move 10 66 0", "Carol /tpahere Bob", "Bob /tpaccept",
				"Carol quit", "Dave /tpa Bob", "Bob /tpaccept", "Dave move 0 0 0 end", "wait 3", "Alice where", "Bob where"),
				"[Alice] §cTeleport cancelled because you moved!", "[Dave] §cTeleport cancelled", "Alice is at 10.0 66.0 0.0",
				"Bob is at 50.0 64.0 0.0");
	}
}
