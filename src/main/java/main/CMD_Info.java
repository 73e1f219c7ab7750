/*
 * Builds its single reply on every call from the Prefix in main_2.config and from main_2.Version,
 * so a changed config shows up without a restart.
 */
package main;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

/**
 * Handles /reportinfo. Tells any sender, the console too, the plug-in's version and author.
 */
public class CMD_Info extends Command {

	public CMD_Info(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		String prefix = main_2.config.getString("Prefix");
		// Every & becomes §, so '&7[&4Report&7] &r' prints as §7[§4Report§7] §r.
		prefix = prefix.replace("&", "§");
		sender.sendMessage(prefix + "§aReport §7version §e" + main_2.Version + " §7by §ePluginAuthor");
	}

}
