/*
 * Gives the launcher's answers to GameActivity's configuration hooks: no expansion files, not the
 * full game, MP4 video and an expansion size of zero. The tests subclass it to change these
 * answers for each test.
 */
package com.pelvotia.gamelib;

/**
 * The launcher activity: this game uses no expansion files and is not a full build.
 */
public class MainActivity extends GameActivity
{
    @Override
    public String getClassSimpleName()
    {
        // Reports the runtime class, so a subclass such as the tests' TestGame gives its own name.
        return getClass().getSimpleName();
    }

    @Override
    public boolean isUsingExtensionFiles()
    {
        return false;
    }

    @Override
    public boolean isGameFull()
    {
        return false;
    }

    @Override
    public String getHasOffersInstallId()
    {
        return "";
    }

    @Override
    public String getHasOffersUnlockId()
    {
        return "";
    }

    @Override
    public String getAmazonAchievementPrefix()
    {
        return "";
    }

    @Override
    public String getSupportedVideoFormat()
    {
        return VIDEO_FORMAT_MP4;
    }

    @Override
    public long getExtFileSize()
    {
        return 0;
    }

    @Override
    public int getExtFileVersion()
    {
        return mExtFileVersion;
    }
}
