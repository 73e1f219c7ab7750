/*
 * Integration tests that drive the packaged plug-in through the stub proxy by typed lines and
 * check the printed messages. start copies the jar into a temporary plugins folder and builds the
 * proxy, which loads and enables it. Each test then acts out lines through run and checks the
 * returned lines with assertSent. Players who joined stay online for every later test, because the
 * proxy is shared.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.md_5.bungee.BungeeCord;

/**
 * Runs the commands through the packaged jar, loaded from a plugins folder by the stand-in proxy.
 * The proxy may be set once per JVM, so all tests share it, and each test uses players of its own.
 */
public class ReportIT {

	/**
	 * The default Prefix '&7[&4Report&7] &r' from the config, with each & turned into §.
	 */
	static final String PREFIX = "§7[§4Report§7] §r";

	/**
	 * Created before start and deleted after the last test, so the whole class shares one plugins
	 * folder.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	static BungeeCord proxy;
	static File plugins;

	@BeforeClass
	public static void start() throws Exception {
		plugins = folder.newFolder("plugins");
		// The build must set plugin.jar; if it is absent, new File(null) throws
		// NullPointerException and no test runs.
		File jar = new File(System.getProperty("plugin.jar"));
		Files.copy(jar.toPath(), new File(plugins, jar.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Building the proxy loads and enables the plug-in, which writes Report/config.yml that
		// the first test reads.
		proxy = new BungeeCord(plugins);
	}

	/** Acts out the lines and returns what was printed for them. */
	static List<String> run(String... lines) {
		// Clearing first keeps only this call's lines, and the copy keeps later calls from
		// changing the returned list.
		proxy.sent.clear();
		for (String line : lines) {
			proxy.run(line);
		}
		return new ArrayList<>(proxy.sent);
	}

	static void assertSent(List<String> sent, String name, String text) {
		// A line counts if it starts with the sender's tag and ends with the prefix and text, so
		// "[Alex] §7[§4Report§7] §r§cYoure report..." passes for Alex, whatever lies between.
		assertTrue(sent + " lacks " + text + " for " + name, sent.stream().anyMatch(line -> line.startsWith("[" + name + "] ") && line.endsWith(PREFIX + text)));
	}

	@Test
	public void enableWritesDefaultsKeepsAnExistingConfigAndDisable() throws Exception {
		File config = new File(plugins, "Report/config.yml");
		String defaults = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		assertTrue(defaults.contains("use-goto: '&eUSAGE &c/goto <player>'"));

		// Only the prefix changes, so a second enable must keep this file as it is and greet with
		// the new prefix.
		String changed = defaults.replace("Prefix: '&7[&4Report&7] &r'", "Prefix: '&7[Own] '");
		Files.write(config.toPath(), changed.getBytes(StandardCharsets.UTF_8));
		proxy.sent.clear();
		proxy.getPluginManager().getPlugin("Report").onEnable();
		// The enabled message must be the first line sent after the clear, and it uses the changed
		// prefix.
		assertEquals("[CONSOLE] §7[Own] §4Report §aenabled", proxy.sent.get(0));
		assertEquals(changed, new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));

		// Puts the defaults back and enables again, so later tests see the standard prefix.
		Files.write(config.toPath(), defaults.getBytes(StandardCharsets.UTF_8));
		proxy.sent.clear();
		proxy.getPluginManager().getPlugin("Report").onEnable();
		assertSent(proxy.sent, "CONSOLE", "§4Report §aenabled");
		// The stub's stop only calls onDisable, so the commands stay usable for the other tests.
		proxy.stop();
		assertSent(proxy.sent, "CONSOLE", "§4Report §4disabled");
	}

	@Test
	public void reportNotifiesLoggedInStaff() {
		// Steve and Bob both hold report.see, but only Steve logs in, so only Steve may get the
		// notice; Alex reports Steve himself.
		List<String> sent = run("join Steve lobby report.see report.login", "join Alex survival", "join Bob lobby report.see",
				"Steve /reports login", "Alex /report Steve flying");
		assertSent(sent, "Alex", "§cYoure report was sendet, our team members are informed!");
		assertSent(sent, "Steve", "§7»»»»»»»»»§8[§4Report§8]§7«««««««««");
		assertSent(sent, "Steve", "§cPlayer: §eSteve");
		assertSent(sent, "Steve", "§cReason: §eflying");
		assertSent(sent, "Steve", "§cServer: §elobby");
		assertSent(sent, "Steve", "§cby: §eAlex");
		// Checked exactly, since the stub prints the click command and hover text of the
		// component, with the §f that legacy text puts before the prefix.
		assertTrue(sent.contains("[Steve] §f" + PREFIX + "§c§lClick here! [click: /goto Steve] [hover: §f§aClick here to teleport to Steve location/server]"));
		assertSent(sent, "Steve", "§7»»»»»»»»»»»»»»««««««««««««««");
		assertTrue(sent.stream().noneMatch(line -> line.startsWith("[Bob]")));
	}

	@Test
	public void reportErrors() {
		// Guard holds report.deny, which the last case expects to block reports against him.
		run("join Ann lobby", "join Guard lobby report.deny");
		assertEquals("[CONSOLE] §4You must be a Player!", run("console /report Ann flying").get(0));
		// Both one word and three words after /report give the usage, so exactly a player and a
		// one-word reason are accepted.
		assertSent(run("Ann /report Guard"), "Ann", "§eUSAGE §c/report <player> <reason>");
		assertSent(run("Ann /report Guard flying fast"), "Ann", "§eUSAGE §c/report <player> <reason>");
		// Nobody never joined, so the target counts as offline.
		assertSent(run("Ann /report Nobody flying"), "Ann", "§cThis Player is offline");
		assertSent(run("Ann /report Ann flying"), "Ann", "§cYou cant report you self!");
		assertSent(run("Ann /report Guard flying"), "Ann", "§cYou cant report this player!");
	}

	@Test
	public void reportsLoginAndLogout() {
		run("join Mod lobby report.login", "join Ann2 lobby");
		assertSent(run("Mod /reports login"), "Mod", "§cYou are now logged in!");
		// LOGIN in capitals still counts as login.
		assertSent(run("Mod /reports LOGIN"), "Mod", "§cYou alredy logged in!");
		assertSent(run("Mod /reports logout"), "Mod", "§cYou are now logged out!");
		assertSent(run("Mod /reports logout"), "Mod", "§cYou alredy logged out");
		// An unknown subcommand and no subcommand both give the usage line.
		assertSent(run("Mod /reports in"), "Mod", "§a/reports <login/logout>");
		assertSent(run("Mod /reports"), "Mod", "§a/reports <login/logout>");
		assertSent(run("Ann2 /reports login"), "Ann2", "§4You dont have Permissions for this!");
		// The stub's console holds every permission, so this reaches the player check.
		assertSent(run("console /reports login"), "CONSOLE", "§4You must be a player!");
	}

	@Test
	public void gotoMovesToTheTargetsServer() {
		List<String> sent = run("join Mia lobby report.use", "join Tom creative", "Mia /goto Tom");
		assertSent(sent, "Mia", "§aYou will be teleportet to Tom at the server creative");
		// The stub's connect sets the server at once, so it can be checked right after the
		// command.
		assertEquals("creative", proxy.getPlayer("Mia").getServer().getInfo().getName());
	}

	@Test
	public void gotoErrors() {
		run("join Lea lobby report.use", "join Thomas lobby", "join Kim lobby");
		assertSent(run("Lea /goto"), "Lea", "§eUSAGE §c/goto <player>");
		// Thomas is online but Thomasina is not matched to him, so names are not matched by
		// prefix.
		assertSent(run("Lea /goto Thomasina"), "Lea", "§cThis player isnt online");
		assertSent(run("Lea /goto Xavier"), "Lea", "§cThis player isnt online");
		// Kim lacks report.use.
		assertSent(run("Kim /goto Lea"), "Kim", "§4You dont have Permissions for this!");
	}

	@Test
	public void reportinfoTellsTheVersion() {
		// The version comes from main_2.Version and is the same for the console and for players.
		assertSent(run("console /reportinfo"), "CONSOLE", "§aReport §7version §e2.4.1 §7by §ePluginAuthor");
		assertSent(run("join Eve lobby", "Eve /reportinfo"), "Eve", "§aReport §7version §e2.4.1 §7by §ePluginAuthor");
	}
}
