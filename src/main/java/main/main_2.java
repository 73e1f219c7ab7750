/*
 * Plugin entry point for the report feature. On enable it loads config.yml, writing a default file
 * if none exists. It then registers itself as an event listener and registers the four commands,
 * and prints a console notice. The loaded configuration is kept in a static field that every
 * command reads directly. The disconnect handler removes leaving players from the report login
 * list.
 */
package main;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.event.EventHandler;

public class main_2 extends Plugin implements Listener{
	
	public static String ver;
	
	
	/**
	 * Written into the closing comment lines of a freshly created default config.
	 */
	public static String Version = "2.4.1";
	public String VersionConfig = "1.3";
	
	/**
	 * Set by reloadConfig and read statically by every command class.
	 */
	public static Configuration config;
	public static ConfigurationProvider cProvider;
	public static File cFile;
	

	public static Configuration configUpdater;
	public static ConfigurationProvider cProviderUpdater;
	public static File cFileUpdater ;
	
	public static Configuration configDatenbank;
	public static ConfigurationProvider cProviderDatenbank;
	public static File cFileDatenbank;
	
	public void onEnable() {
		// Must run before the commands are built, because CMD_reportslogin reads config in its
		// field initializers.
		reloadConfig();
		
		// Without this registration onDisconnect would never be called.
		getProxy().getPluginManager().registerListener(this, this);
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new CMD_GOTO("goto"));
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new CMD_report("report"));
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new CMD_Info("reportinfo"));
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new CMD_reportslogin("reports"));
		
		String prefix = config.getString("Prefix");
		prefix = prefix.replace("&", "§");
		getProxy().getConsole().sendMessage(prefix + "§4Report §aenabled");
		
	
	}
	
	public void onDisable() {
		String prefix = config.getString("Prefix");
		prefix = prefix.replace("&", "§");
		getProxy().getConsole().sendMessage(prefix + "§4Report §4disabled");
		
	
	}
	
	// A staff member who leaves the proxy is logged out of the report notices.
	@EventHandler
	public void onDisconnect(PlayerDisconnectEvent e) {
		// Removing a player who is not in the list does nothing, so every disconnect can be
		// handled the same way.
		CMD_reportslogin.reportloggedin.remove(e.getPlayer());
	}
	public void reloadConfig() {
		
	        // An empty child name gives the data folder itself; mkdir creates only that last
	        // level.
	        File cFolder = new File(getDataFolder(), "");
	        if (!cFolder.exists())
	            cFolder.mkdir();
	        cFile = new File(getDataFolder() + "/config.yml");
			// The defaults are written only when no file exists, so an existing file is never
			// overwritten.
			if (!cFile.exists()) {
				// Write the default configuration
				try {
					// YAML text with '&' colour codes inside single-quoted values; lines starting
					// with '#' are YAML comments.
					String content = "Prefix: '&7[&4Report&7] &r'\nNoPermissions: '&4You dont have Permissions for this!'\noffline: '&cThis Player is offline'\nuse-report: '&eUSAGE &c/report <player> <reason>'\nuse-goto: '&eUSAGE &c/goto <player>'\nreportet: '&cYoure report was sendet, our team members are informed!'\nKlickCMD: '/goto %target%'\nError: '&cYou cant report this player!'\nError2: '&cYou cant report you self!'\n\nLine1: '&7»»»»»»»»»&8[&4Report&8]&7«««««««««' \nEndLine: '&7»»»»»»»»»»»»»»««««««««««««««' \nPlayerName: '&cPlayer: &e'\nServerName: '&cServer: &e'\nReasons: '&cReason: &e'\nReporterName: '&cby: &e'\nklickme: '&aClick here to teleport to %target% location/server'\nKlickToJump: '&c&lClick here!'\n\nGOTO-on: '&aYou will be teleportet to %target% at the server %server%'\nGOTO-offline: '&cThis player isnt online'\n\n\n#Select what the display show\nPlayer: true\nReason: true\nServer: true\nby: true\n\n#Login System\nLogin: '&cYou are now logged in!'\nLogin-Always: '&cYou alredy logged in!'\nLogout: '&cYou are now logged out!'\nLogout-Always: '&cYou alredy logged out'\nLogin-Usage: '&a/reports <login/logout>'\n"
							+ "#Plugin Version: " + Version + "\n" + "\n" + "#Plugin by PluginAuthor";
					FileWriter fw = new FileWriter(cFile);
					BufferedWriter out = new BufferedWriter(fw);
					out.write(content);
					out.close();
					fw.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			cProvider = ConfigurationProvider.getProvider(YamlConfiguration.class);
			try {
				config = cProvider.load(cFile);
			} catch (IOException ex) {
				ex.printStackTrace();
			} 
	       
	        
	}


}
