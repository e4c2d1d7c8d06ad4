/*
 * Builds NamedOption entries from AppHelper.supportEmail, which holds '/'-separated entries of the
 * form description;priority:name, and finds one entry by its description.
 */
package app.soap;

import app.core.AppHelper;
import app.model.NamedOption;

import java.util.ArrayList;
import java.util.List;

public class ServerListParser {
	public List<NamedOption> parseServers(){
		List<NamedOption> servers=new ArrayList<NamedOption>();
		String[] entries = AppHelper.supportEmail.split("/");
		for (String entry:entries) {
			try {
				// For example, "A;2:B" gives name B, description A and priority 2. An entry
				// without ':' or ';', or with a non-numeric priority, throws and is skipped.
				String[] parts = entry.split(":");
				NamedOption setting = new NamedOption();
				setting.setName(parts[1]);
				setting.setDescription(parts[0].split(";")[0]);
				setting.setPriority(Integer.valueOf(parts[0].split(";")[1]));
				servers.add(setting);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return servers;
	}
	public NamedOption findServer(String description){
		for (NamedOption setting:parseServers()) {
			if (setting.getDescription().equals(description))
				return setting;
		}
		// The list is reparsed on each call; when nothing matches, an empty NamedOption is
		// returned, not null.
		return new NamedOption();
	}
}
