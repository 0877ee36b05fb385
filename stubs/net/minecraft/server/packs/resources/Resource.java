package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Stand-in for Minecraft's Resource: one file of a resource pack (here a class-path URL). */
public class Resource {
    private final URL url;

    public Resource(URL url) { this.url = url; }

    /** open: the file's bytes */
    public InputStream m_215507_() throws IOException { return url.openStream(); }
}
