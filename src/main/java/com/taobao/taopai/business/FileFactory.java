/*
 * Supplies the project working directory as a Dagger Factory of File. Each call to get or
 * provideFile pulls a Context and a Project from their providers and passes them to
 * ProvidesModule.createProjectDir, which creates the Taopai cache directory. A null directory is
 * rejected by Preconditions.checkNotNull with the non-@Nullable message, so callers never receive
 * null from here.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.project.Project;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class FileFactory implements Factory<File> {
    private final Provider<Context> contextProvider;

    private final Provider<Project> projectProvider;

    public FileFactory(Provider<Context> contextProvider, Provider<Project> projectProvider) {
        this.contextProvider = contextProvider;
        this.projectProvider = projectProvider;
    }

    @Override
    public File get() {
        return provideFile();
    }

    public File provideFile() {
        // Both providers are asked afresh on every call, so nothing is cached in this factory.
        return provideFileFrom(contextProvider.get(), projectProvider.get());
    }

    public static FileFactory create(Provider<Context> contextProvider, Provider<Project> projectProvider) {
        return new FileFactory(contextProvider, projectProvider);
    }

    public static File provideFileFrom(Context context, Project project) {
        return Preconditions.checkNotNull(ProvidesModule.createProjectDir(context, project),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
