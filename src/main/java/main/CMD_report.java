/*
 * Handles "/report <player> <reason>" from a player and tells logged-in staff about the report.
 * The command is checked in order: the sender is a player, there are exactly two arguments, the
 * target is online, the target is not the sender, and the target lacks "report.deny". Each failed
 * check sends its own configured message. On success the reporter gets a confirmation. Each online
 * player with "report.see" who is also in CMD_reportslogin.reportloggedin then gets a framed block
 * of optional detail lines and a clickable line.
 */
package main;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CMD_report extends Command {

	public CMD_report(String name) {
		super(name);
		
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		  // A console sender only gets a fixed text that is not taken from the config.
		  if (sender instanceof ProxiedPlayer) {
	          ProxiedPlayer player = (ProxiedPlayer) sender;
	        
	        // The reason must be a single word, e.g. "/report Bob hacking fast" has three
	        // arguments and gets the usage text.
	        if(args.length == 2) {
	          ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[0]);
	          String grund = args[1];
	        
	        if(target != null) {
	          // Compares object references, so reporting yourself is caught only because the proxy
	          // returns the same player object.
	          if(target != sender) {
	          // Players holding "report.deny" cannot be reported; the reporter gets the "Error"
	          // text instead.
	          if(!target.hasPermission("report.deny")) {
	          
	          	String prefix = main_2.config.getString("Prefix");
	  			prefix = prefix.replace("&", "§");
	  			String message = main_2.config.getString("reportet");
	  			message = message.replace("&", "§");
	  			
	  			message = message.replace("%target%", target.getName());
	  			player.sendMessage(prefix + message);
	          
	            // Notify staff members who are logged in to the report system
	            for(ProxiedPlayer all : BungeeCord.getInstance().getPlayers()) {
	            	 if(all.hasPermission("report.see")) {
	                 	// Holding the permission alone is not enough; staff must also have run
	                 	// "/reports login" to be in the shared list.
	                 	if(CMD_reportslogin.reportloggedin.contains(all))
	            	{
	            		
	                	prefix = prefix.replace("&", "§");
	                    all.sendMessage("");
	                    String line1 = main_2.config.getString("Line1").replace('&', '§');
	                    all.sendMessage(new TextComponent(prefix + line1));
                          
	                
	                    all.sendMessage("");
	                    
	                    // Each detail line is switched on or off by a boolean key, and the value
	                    // is appended after the configured label.
	                    if(main_2.config.getBoolean("Player") == true) {
	                    	String text = main_2.config.getString("PlayerName");
	                    	text = text.replace("&", "§");
	                    	all.sendMessage(prefix + text + target.getDisplayName());
	                    }
	                    if(main_2.config.getBoolean("Reason") == true) {
	                    	String text = main_2.config.getString("Reasons");
	                    	text = text.replace("&", "§");
	                    	all.sendMessage(prefix + text + grund);
	                    }
	                    if(main_2.config.getBoolean("Server") == true) {
	                    	String text = main_2.config.getString("ServerName");
	                    	text = text.replace("&", "§");
	                    	// Uses the server the target is on when the report is made, not when
	                    	// staff read it.
	                    	all.sendMessage(prefix + text + target.getServer().getInfo().getName());
	                    }
	                    if(main_2.config.getBoolean("by") == true) {
	                    	String text = main_2.config.getString("ReporterName");
	                    	text = text.replace("&", "§");
	                    	all.sendMessage(prefix + text + player.getDisplayName());
	                    }
	                    
	                    // The click line shows KlickToJump with %target% filled in.
	                    String text = main_2.config.getString("KlickToJump");
	            		text = text.replace("&", "§");
	            		text = text.replace("%target%", target.getName());
	                    TextComponent clickto = new TextComponent(prefix + text);
	              
	                    // Clicking runs KlickCMD as the staff member; with the default "/goto
	                    // %target%" this runs the goto command for the reported name.
	                    String command = main_2.config.getString("KlickCMD");
	                    command = command.replace("%target%", target.getName());
	                    clickto.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
	              
	                    String clickMessage = main_2.config.getString("klickme");
	                    clickMessage = clickMessage.replace("&", "§");
	                    clickMessage = clickMessage.replace("%target%", target.getName());
	              
	                    // Hover text is the "klickme" string with colours and %target% applied.
	                    clickto.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,new ComponentBuilder(clickMessage).create()));
	                    all.sendMessage(clickto);
	              
	                    all.sendMessage("");
	                    String endline = main_2.config.getString("EndLine").replace('&', '§');
                        	all.sendMessage(new TextComponent(prefix + endline));
                        	all.sendMessage("");
	            	}
	            	 }    
	              
	            }
	        }
	          else {
	        	  // Reached when the target holds "report.deny".
	        	  String prefix = main_2.config.getString("Prefix");
	    			prefix = prefix.replace("&", "§");
	    			String message = main_2.config.getString("Error");
	    			message = message.replace("&", "§");
	    			
	    			player.sendMessage(prefix + message);
	        	  
	          }
	          }
	          else {
	        	  // Reached when the target is the sender.
	        	  String prefix = main_2.config.getString("Prefix");
	  			prefix = prefix.replace("&", "§");
	  			String message = main_2.config.getString("Error2");
	  			message = message.replace("&", "§");
	  			
	  			player.sendMessage(prefix + message); 
	          }
	          }
	        else {
	        	
	        	// Reached when no online player has the given name.
	        	String prefix = main_2.config.getString("Prefix");
	  			prefix = prefix.replace("&", "§");
	  			String message = main_2.config.getString("offline");
	  			message = message.replace("&", "§");
	  			player.sendMessage(prefix + message);
	        }
	        } else {
	          // Any argument count other than two gets the usage text.
	          String prefix = main_2.config.getString("Prefix");
	  			prefix = prefix.replace("&", "§");
	  			String usage = main_2.config.getString("use-report");
	  			usage = usage.replace("&", "§");
	          player.sendMessage(prefix + usage);
	        }

	   
		  } else {
			        sender.sendMessage("§4You must be a Player!");
        
		  }

	}

}
