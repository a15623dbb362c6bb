/*
 * Empty marker interface with no methods; implementing it only tags a type.
 */
package ag.yts.app.syne;

public interface IFragmentAnimationSkipper
{
}
