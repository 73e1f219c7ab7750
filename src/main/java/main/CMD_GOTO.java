/*
 * Handles a proxy command that moves the calling player to the backend server where a named player
 * is currently connected. execute checks the "report.use" permission first, then whether a name
 * was given, then whether the sender is a player. Every reply is built from the static config in
 * main_2, with '&' turned into '§' colour codes. When no online player has the exact name, guess
 * collects online names that start like the input, but the player gets the GOTO-offline message in
 * both outcomes.
 */
package main;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CMD_GOTO extends Command{
	main_2 plugin;
	public CMD_GOTO(String name) {
		super(name);
}
	public void execute(CommandSender sender, String[] args) {
	    if (sender.hasPermission("report.use")) {
	      // With no argument the sender only gets the usage text; a console sender that does pass
	      // a name gets no reply at all.
	      if (args.length < 1) {
	        String prefix = main_2.config.getString("Prefix");
	        prefix = prefix.replace("&", "§");
	        String msg = main_2.config.getString("use-goto");
	        msg = msg.replace("&", "§");
	        sender.sendMessage(prefix + msg);
	      } else if (sender instanceof ProxiedPlayer) {
	        ProxiedPlayer player = (ProxiedPlayer)sender;
	        // Looks the name up among players online on the proxy; null means nobody with that
	        // name is connected.
	        ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[0]);
	        if (target != null) {
	          // Connects the player to the target's current server only, not to the target's
	          // position within it.
	          player.connect(target.getServer().getInfo());
	          String prefix = main_2.config.getString("Prefix");
	          prefix = prefix.replace("&", "§");
	          String message = main_2.config.getString("GOTO-on");
	          message = message.replace("&", "§");
	          // Placeholders are filled after the colour conversion, so '&' inside a server or
	          // display name stays as typed.
	          message = message.replace("%server%", target.getServer().getInfo().getName());
	          message = message.replace("%target%", target.getDisplayName());
	          player.sendMessage(prefix + message);
	          return;
	        }
	        if (guess(args[0]).size() > 0) {
	          String prefix = main_2.config.getString("Prefix");
	          prefix = prefix.replace("&", "§");
	          String message = main_2.config.getString("GOTO-offline");
	          message = message.replace("&", "§");
	          message = message.replace("%target%", args[0]);
	          player.sendMessage(prefix + message);
	          return;
	        } 
	        String prefix = main_2.config.getString("Prefix");
	        prefix = prefix.replace("&", "§");
	        String message = main_2.config.getString("GOTO-offline");
	        message = message.replace("&", "§");
	        message = message.replace("%target%", args[0]);
	        player.sendMessage(prefix + message);
	      } 
	    } else {
	      String prefix = main_2.config.getString("Prefix");
	      prefix = prefix.replace("&", "§");
	      String msg = main_2.config.getString("NoPermissions");
	      msg = msg.replace("&", "§");
	      String message = prefix + msg;
	      sender.sendMessage(message);
	    } 
	  }
	  
	  // Collects names of online players sharing the first 4, then 3, then 2 letters with the input.
	  public List<String> guess(String str) {
	    ArrayList<String> list = new ArrayList<>();
	    // Input shorter than four letters returns an empty list, so "Ste" never reaches the three-
	    // or two-letter passes.
	    if (str.length() < 4)
	      return list; 
	    // Keeps the first four characters, e.g. "Stevenson" becomes "Stev", then "Ste" and "St" in
	    // the next passes.
	    str = str.substring(0, 4);
	    for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers()) {
	      // The prefix test ignores case, and the contains check keeps each name once, so
	      // four-letter matches come first in the list.
	      if (player.getName().toLowerCase().startsWith(str.toLowerCase()) && 
	        !list.contains(player.getName()))
	        list.add(player.getName()); 
	    } 
	    str = str.substring(0, 3);
	    for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers()) {
	      if (player.getName().toLowerCase().startsWith(str.toLowerCase()) && 
	        !list.contains(player.getName()))
	        list.add(player.getName()); 
	    } 
	    str = str.substring(0, 2);
	    for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers()) {
	      if (player.getName().toLowerCase().startsWith(str.toLowerCase()) && 
	        !list.contains(player.getName()))
	        list.add(player.getName()); 
	    } 
	    return list;
	  }
	
	
}
