/*
 * Lets staff with "report.login" opt in or out of report notices through "/reports login" and
 * "/reports logout". Membership lives in the static reportloggedin list. CMD_report reads this
 * list, and main_2 removes players from it when they disconnect. All reply texts are read from
 * main_2.config once, when the command object is created.
 */
package main;

import java.util.ArrayList;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CMD_reportslogin extends Command{

	public CMD_reportslogin(String name) {
		super(name);
	
	}
	/**
	 * These initializers run at construction, so main_2.config must already be loaded; a later
	 * reload does not change these texts.
	 */
	String prefix = main_2.config.getString("Prefix").replace('&', '§');
	String noperm = main_2.config.getString("NoPermissions").replace('&', '§');
	String Login = main_2.config.getString("Login").replace('&', '§');
	String LoginAlways = main_2.config.getString("Login-Always").replace('&', '§');
	String Logout = main_2.config.getString("Logout").replace('&', '§');
	String LogoutAlways = main_2.config.getString("Logout-Always").replace('&', '§');
	String LoginUsage = main_2.config.getString("Login-Usage").replace('&', '§');
	
	
	
	// Staff members who currently receive report notifications
	public static ArrayList<ProxiedPlayer> reportloggedin = new ArrayList<>();
	
	@Override
	public void execute(CommandSender sender, String[] args) {
		if(sender instanceof ProxiedPlayer) {
            ProxiedPlayer player = (ProxiedPlayer)sender;
            if(player.hasPermission("report.login")) {
               // Needs exactly one argument, matched as "login" or "logout" without regard to
               // case; anything else gets the usage text.
               if(args.length == 1) {
                  if(args[0].equalsIgnoreCase("login")) {
                     // The contains check keeps each player in the list once, so the single remove
                     // on logout clears them fully.
                     if(!reportloggedin.contains(player)) {
                        reportloggedin.add(player);
                        player.sendMessage(new TextComponent(prefix + Login));
                     } else {
                        player.sendMessage(new TextComponent(prefix + LoginAlways));
                     }
                  } else if(args[0].equalsIgnoreCase("logout")) {
                     if(!reportloggedin.contains(player)) {
                        player.sendMessage(new TextComponent(prefix + LogoutAlways));
                     } else {
                        reportloggedin.remove(player);
                        player.sendMessage(new TextComponent(prefix + Logout));
                     }
                  } else {
                     player.sendMessage(new TextComponent(prefix + LoginUsage));
                  }
               } else {
                  player.sendMessage(new TextComponent(prefix + LoginUsage));
               }
            } else {
               player.sendMessage(new TextComponent(prefix + noperm));
            }
         } else {
            // A console sender gets a fixed text after the configured prefix.
            sender.sendMessage(new TextComponent(prefix + "§4You must be a player!"));
         }

	}

}
