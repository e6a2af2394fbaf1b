// Stand-in for a Paper server.
package stubs.server;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

/** Messages are printed on the server's output; a Component shows its text and click commands. */
public class Sender implements CommandSender {
    private final String name;

    public Sender(String name) { this.name = name; }

    @Override
    public String getName() { return name; }

    @Override
    public void sendMessage(String message) { ((StubServer) Bukkit.getServer()).out.println("[to " + name + "] " + message); }

    @Override
    public void sendMessage(Component message) { sendMessage(show(message)); }

    private static String show(Component component) {
        // Only text content and click values show; styles, hovers and non-text components, which
        // Paper renders, are dropped.
        StringBuilder text = new StringBuilder(component instanceof TextComponent t ? t.content() : "");
        if (component.clickEvent() != null) text.append(" {click: ").append(component.clickEvent().value()).append("}");
        component.children().forEach(child -> text.append(show(child)));
        return text.toString();
    }
}
