// Stand-in for the ijkplayer media player interface, used by the app only as a parameter type.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
}
