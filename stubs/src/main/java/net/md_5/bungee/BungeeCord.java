/*
 * STAND-IN for the BungeeCord proxy program (net.md_5.bungee.BungeeCord). The real proxy is not
 * served by any registry these machines reach, and no Minecraft client runs here, so this small
 * proxy takes its place: it loads the plug-ins of a plugins folder through the API's own
 * PluginManager, as the real proxy does, and lets typed lines act as players. It opens no port.
 *
 * Lines: "join NAME SERVER [PERMISSION...]" brings a player onto a server; "NAME /command ..." and
 * "console /command ..." run a command as that sender. Every message sent to a player or the
 * console is printed as "[NAME] text", with a clickable text's command and hover text.
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeCord extends ProxyServer {

	private final Logger logger = Logger.getLogger("BungeeCord");
	private final File pluginsFolder;
	private final PluginManager pluginManager;
	// Player names are looked up regardless of letter case, as in the real proxy.
	private final Map<String, ProxiedPlayer> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, ServerInfo> servers = new LinkedHashMap<>();
	private final CommandSender console = standIn(CommandSender.class, new Sender("CONSOLE", null, null));
	/** Every line printed for a message, in order. */
	public final List<String> sent = new ArrayList<>();

	/** Sets itself as the proxy, then finds, loads and enables the plug-ins of the folder. */
	public BungeeCord(File pluginsFolder) {
		setInstance(this);
		this.pluginsFolder = pluginsFolder;
		pluginsFolder.mkdirs();
		pluginManager = new PluginManager(this);
		pluginManager.detectPlugins(pluginsFolder);
		pluginManager.loadPlugins();
		pluginManager.enablePlugins();
	}

	public static BungeeCord getInstance() {
		return (BungeeCord) ProxyServer.getInstance();
	}

	/** Takes the plugins folder (default "plugins") and reads lines until the end of the input. */
	public static void main(String[] args) throws IOException {
		BungeeCord proxy = new BungeeCord(new File(args.length > 0 ? args[0] : "plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			proxy.run(line);
		}
		proxy.stop();
	}

	/** Acts out one line: a join or a command. */
	public void run(String line) {
		line = line.trim();
		String[] words = line.split(" +");
		if (words.length >= 3 && words[0].equals("join")) {
			// Any server name makes a server on first use, whose only working member is getName;
			// the real proxy only offers the servers in its configuration.
			ServerInfo server = servers.computeIfAbsent(words[2], name -> standIn(ServerInfo.class, (self, method, args) -> method.getName().equals("getName") ? name : unsupported(method)));
			Set<String> permissions = new HashSet<>(Arrays.asList(words).subList(3, words.length));
			players.put(words[1], standIn(ProxiedPlayer.class, new Sender(words[1], server, permissions)));
		} else if (words.length >= 2 && words[1].startsWith("/")) {
			CommandSender sender = words[0].equals("console") ? console : players.get(words[0]);
			if (sender == null) {
				System.out.println("(nobody called " + words[0] + " is online)");
			} else if (!pluginManager.dispatchCommand(sender, line.substring(line.indexOf('/') + 1))) {
				System.out.println("(unknown command " + words[1] + ")");
			}
		} else if (!line.isEmpty()) {
			System.out.println("(not understood: " + line + ")");
		}
	}

	@Override
	public void stop() {
		// Only calls onDisable on each plug-in and leaves players and commands in place; the real
		// proxy's stop also disconnects the players and shuts the proxy down.
		for (Plugin plugin : pluginManager.getPlugins()) {
			plugin.onDisable();
		}
	}

	@Override
	public void stop(String reason) {
		// The reason is ignored here; the real proxy shows it to the players it disconnects.
		stop();
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return Collections.unmodifiableCollection(players.values());
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		return players.get(name);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public CommandSender getConsole() {
		return console;
	}

	@Override
	public File getPluginsFolder() {
		return pluginsFolder;
	}

	@Override
	public Collection<String> getDisabledCommands() {
		// Always empty here, while the real proxy takes the disabled commands from its
		// configuration.
		return Collections.emptyList();
	}

	@Override
	public ProxyConfig getConfig() {
		// PluginManager asks it whether to log each command: no.
		return standIn(ProxyConfig.class, (self, method, args) -> method.getName().equals("isLogCommands") ? false : unsupported(method));
	}

	/** A player on a server with a set of permissions, or the console (no server, every permission). */
	private class Sender implements InvocationHandler {
		private final String name;
		private ServerInfo server;
		private final Set<String> permissions;

		Sender(String name, ServerInfo server, Set<String> permissions) {
			this.name = name;
			this.server = server;
			this.permissions = permissions;
		}

		@Override
		public Object invoke(Object self, Method method, Object[] args) {
			switch (method.getName()) {
			case "getName":
			case "getDisplayName":
			case "toString":
				return name;
			case "hasPermission":
				return permissions == null || permissions.contains(args[0]);
			case "sendMessage":
				Object message = args[args.length - 1];
				String line = "[" + name + "] " + (message instanceof String ? message : text(message instanceof BaseComponent ? new BaseComponent[] {(BaseComponent) message} : (BaseComponent[]) message));
				sent.add(line);
				System.out.println(line);
				return null;
			case "connect":
				// Moves the player at once, with no events and no connection; the real connect is
				// asynchronous, so the new server is not yet set when it returns.
				server = (ServerInfo) args[0];
				return null;
			case "getServer":
				return standIn(Server.class, (connection, call, none) -> call.getName().equals("getInfo") ? server : unsupported(call));
			case "equals":
				return self == args[0];
			case "hashCode":
				return System.identityHashCode(self);
			default:
				return unsupported(method);
			}
		}
	}

	private static String text(BaseComponent[] components) {
		StringBuilder text = new StringBuilder(BaseComponent.toLegacyText(components));
		for (BaseComponent component : components) {
			if (component.getClickEvent() != null) {
				text.append(" [click: ").append(component.getClickEvent().getValue()).append(']');
			}
			if (component.getHoverEvent() != null) {
				for (Content content : component.getHoverEvent().getContents()) {
					Object value = content instanceof Text ? ((Text) content).getValue() : content;
					text.append(" [hover: ").append(value instanceof BaseComponent[] ? BaseComponent.toLegacyText((BaseComponent[]) value) : value).append(']');
				}
			}
		}
		return text.toString();
	}

	private static <T> T standIn(Class<T> type, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(BungeeCord.class.getClassLoader(), new Class<?>[] {type}, handler));
	}

	private static Object unsupported(Object member) {
		throw new UnsupportedOperationException("stand-in proxy: " + member);
	}

	// The proxy's other members are not needed by the plug-in or the PluginManager.
	@Override public String getName() { throw new UnsupportedOperationException(); }
	@Override public String getVersion() { throw new UnsupportedOperationException(); }
	@Override public String getTranslation(String name, Object... args) { throw new UnsupportedOperationException(); }
	@Override public ProxiedPlayer getPlayer(UUID uuid) { throw new UnsupportedOperationException(); }
	@Override public Map<String, ServerInfo> getServers() { throw new UnsupportedOperationException(); }
	@Override public ServerInfo getServerInfo(String name) { throw new UnsupportedOperationException(); }
	@Override public ConfigurationAdapter getConfigurationAdapter() { throw new UnsupportedOperationException(); }
	@Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw new UnsupportedOperationException(); }
	@Override public ReconnectHandler getReconnectHandler() { throw new UnsupportedOperationException(); }
	@Override public void setReconnectHandler(ReconnectHandler handler) { throw new UnsupportedOperationException(); }
	@Override public void registerChannel(String channel) { throw new UnsupportedOperationException(); }
	@Override public void unregisterChannel(String channel) { throw new UnsupportedOperationException(); }
	@Override public Collection<String> getChannels() { throw new UnsupportedOperationException(); }
	@Override public String getGameVersion() { throw new UnsupportedOperationException(); }
	@Override public int getProtocolVersion() { throw new UnsupportedOperationException(); }
	@Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
	@Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
	@Override public TaskScheduler getScheduler() { throw new UnsupportedOperationException(); }
	@Override public int getOnlineCount() { throw new UnsupportedOperationException(); }
	@Override public void broadcast(String message) { throw new UnsupportedOperationException(); }
	@Override public void broadcast(BaseComponent... message) { throw new UnsupportedOperationException(); }
	@Override public void broadcast(BaseComponent message) { throw new UnsupportedOperationException(); }
	@Override public Collection<ProxiedPlayer> matchPlayer(String match) { throw new UnsupportedOperationException(); }
	@Override public Title createTitle() { throw new UnsupportedOperationException(); }
	@Override public Unsafe unsafe() { throw new UnsupportedOperationException(); }
}
