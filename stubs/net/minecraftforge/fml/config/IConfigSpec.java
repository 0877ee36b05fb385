package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

/** Stand-in for Forge's IConfigSpec: a config's shape, which checks and takes the data read from its file. */
public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** correct: puts the default in place of every missing or invalid value; how many were put */
    int correct(CommentedConfig data);

    /** acceptConfig: from now on values are read from (and set into) this data */
    void acceptConfig(CommentedConfig data);
}
