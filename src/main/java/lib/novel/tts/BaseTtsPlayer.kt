package lib.novel.tts

/**
 * Keeps the actions that wait for the engine, and the speed and pitch until it can take them.
 */
abstract class BaseTtsPlayer : TtsPlayer {
    private val pending = ArrayList<() -> Unit>()
    protected var ready = false
    protected var rate = 1f
    protected var tone = 1f

    override fun runWhenReady(action: () -> Unit) {
        if (ready) action() else pending.add(action)
    }

    /** Called by the player once its engine is ready. */
    protected fun onReady() {
        ready = true
        // Copied and cleared before running. An action that calls runWhenReady again runs at once,
        // since ready is already true.
        pending.toList().also { pending.clear() }.forEach { it() }
    }

    override fun release(endHandle: Runnable?) {
        // Actions still waiting are dropped and never run.
        pending.clear()
        ready = false
        endHandle?.run()
    }
}
