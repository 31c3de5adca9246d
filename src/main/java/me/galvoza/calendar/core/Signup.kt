package me.galvoza.calendar.core

import java.util.Base64

/**
 * Account-creation logic: the username and password rules, the sign‑up form's validity and
 * the key set posted at sign‑up.
 */
object Signup {

  const val REF = "android"

  /** The characters a username may be made of. */
  private const val USERNAME_CHARACTERS = "abcdefghijklmnopqrstuvwxyz0123456789._-"

  /**
   * The sign‑up form in plain terms: what had been typed, and the derived questions the view
   * asks of it.
   */
  data class Form(
    val name: String = "",
    val username: String = "",
    val password: String = "",
    val repeated: String = "",
    val agreed: Boolean = false,
    /** Whether the server reported [username] as free; null when not known. */
    val available: Boolean? = null,
  ) {
    val trimmedName: String get() = name.trim()
    val email: String get() = "$username@$DOMAIN"

    /**
     * True when the name is 2‑20 plain characters, the username is well‑shaped and not
     * known to be taken, the password has no gaps, the repeat matches, and the terms are
     * agreed to.
     */
    val isSubmittable: Boolean
      get() = isValidDisplayName(trimmedName)
        && usernameProblem(username) == null
        && available != false
        && passwordGaps(password).isEmpty()
        && repeated == password
        && agreed

    /** Whether anything was typed into the name, the username or the password. */
    val hasInput: Boolean get() = name.isNotEmpty() || username.isNotEmpty() || password.isNotEmpty()

    /** The first field that is empty or wrong, in form order; null when nothing is missing. */
    fun findMissing(): Missing? = when {
      // Only emptiness, the repeat and the terms are checked, so a misshapen username or a weak
      // password still gives null here while isSubmittable is false.
      trimmedName.isEmpty() -> Missing.NAME
      username.isEmpty() -> Missing.ADDRESS
      password.isEmpty() -> Missing.PASSWORD
      repeated.isEmpty() -> Missing.REPEATED
      // This is reached only when both passwords are non-empty, so an empty repeat reports
      // REPEATED, never MATCH.
      repeated != password -> Missing.MATCH
      !agreed -> Missing.TERMS
      else -> null
    }

    enum class Missing { NAME, ADDRESS, PASSWORD, REPEATED, MATCH, TERMS }
  }

  /** The mailbox domain the address box completes. */
  const val DOMAIN = "mail.example"

  /**
   * The username rules:
   * 2–20 characters · lowercase letters, digits, `.`, `_`, `-` only · not starting or
   * ending in a dot and no "..".
   */
  @JvmStatic
  fun usernameProblem(username: String): UsernameProblem? {
    // Every allowed character is ASCII, so length counts characters; "Ab" fails on the uppercase
    // letter.
    val fits = username.length in 2..20
      && username.all { it in USERNAME_CHARACTERS }
    // SHAPE is checked first: "." reports SHAPE, while ".a" reports DOTS.
    if (!fits) return UsernameProblem.SHAPE
    if (username.startsWith('.')
      || username.endsWith('.')
      || username.contains("..")
    ) return UsernameProblem.DOTS
    return null
  }

  enum class UsernameProblem { SHAPE, DOTS }

  /** What is missing from a password — one tick each, empty when it holds up. */
  enum class PasswordGap { TOO_SHORT, TOO_LONG, UPPERCASE, LOWERCASE, NUMBER }

  /**
   * The gaps in a password, each named once.
   *
   * 8–64 characters, an uppercase letter, a lowercase letter and a number.
   */
  @JvmStatic
  fun passwordGaps(password: String): Set<PasswordGap> = buildSet {
    // An empty password gets four gaps: TOO_SHORT, UPPERCASE, LOWERCASE and NUMBER. TOO_SHORT and
    // TOO_LONG never come together.
    if (password.length < 8) add(PasswordGap.TOO_SHORT)
    if (password.length > 64) add(PasswordGap.TOO_LONG)
    // Only ASCII letters and digits count, so "É" meets none of these checks.
    if (password.none { it in 'A'..'Z' }) add(PasswordGap.UPPERCASE)
    if (password.none { it in 'a'..'z' }) add(PasswordGap.LOWERCASE)
    if (password.none { it in '0'..'9' }) add(PasswordGap.NUMBER)
  }

  /** The sign‑up display name is 2‑20 characters, plain letters and spaces only. */
  @JvmStatic
  fun isValidDisplayName(name: String): Boolean =
    name.length in 2..20 && name.all { it in 'a'..'z' || it in 'A'..'Z' || it == ' ' }

  // ── The key‑custody roots ─────────────────────────────────────────────────────

  /** The three secret roots of a new account: the X25519 and ML‑KEM seeds and the sent key. */
  class Seeds(
    val x25519: ByteArray,
    val mlkem: ByteArray,
    val sentKey: ByteArray,
  ) {
    companion object
  }

  // ── The key set ──────────────────────────────────────────────────────────────

  /** What sign‑up posts: the address, the login hashes and the v1 and v2 key sets. */
  class NewAccount(
    private val address: String,
    val loginHash: String,
    val loginHashV2: String,
    val v1: KeySet,
    val v2: KeySet,
  )

  /**
   * Equality, hashing and toString cover all six fields, and toString prints the sealed private
   * keys and the sent key too.
   */
  class KeySet(
    val keyId: String,
    val dhPub: String,
    val dhPriv: String,
    val mlkemPub: String,
    val mlkemPriv: String,
    val sentKey: String,
  ) {
    /**
     * The map keys are the posted field names, and this map is also what Account.unlockKeys
     * receives.
     */
    fun toMap(): Map<String, String> = mapOf(
      "key_id" to keyId,
      "dh_public_key" to dhPub,
      "dh_private_key_encrypted" to dhPriv,
      "mlkem_public_key" to mlkemPub,
      "mlkem_private_key_encrypted" to mlkemPriv,
      "sent_key" to sentKey,
    )

    override fun equals(other: Any?): Boolean = other is KeySet
      && keyId == other.keyId && dhPub == other.dhPub && dhPriv == other.dhPriv
      && mlkemPub == other.mlkemPub && mlkemPriv == other.mlkemPriv && sentKey == other.sentKey

    /**
     * This hashes the same fields, in the same order, as equals, so the two must change together.
     */
    override fun hashCode(): Int {
      var result = keyId.hashCode()
      result = 31 * result + dhPub.hashCode()
      result = 31 * result + dhPriv.hashCode()
      result = 31 * result + mlkemPub.hashCode()
      result = 31 * result + mlkemPriv.hashCode()
      return 31 * result + sentKey.hashCode()
    }

    override fun toString(): String =
      "KeySet(keyId=$keyId, dhPub=$dhPub, dhPriv=$dhPriv, mlkemPub=$mlkemPub, mlkemPriv=$mlkemPriv, sentKey=$sentKey)"
  }

  /**
   * The key set posted at sign‑up: the public keys as given, the private keys and the sent key
   * sealed under the vault key [Account] derives. [Account] gets the new set under [keyId]
   * before it is returned.
   */
  @JvmStatic
  fun createKeySet(
    username: String,
    password: String,
    keyId: String,
    dhPublic: ByteArray,
    seeds: Seeds,
    mlkemPublic: ByteArray,
    mlkemPrivate: ByteArray,
    kdf: PasswordKdf,
  ): KeySet {
    // The same username, password and kdf are needed again to derive this key and unseal what is
    // sealed below.
    val vaultKey = Account.deriveVaultKey(username, password, kdf)

    val dhPub = toBase64(dhPublic)
    // The X25519 value sealed is seeds.x25519, not anything from dhPublic, and it goes through
    // sealWithoutAad while the others pass aad = null.
    val wrappedDh = Aead.sealWithoutAad(seeds.x25519, vaultKey)
    val dhPriv = toBase64(wrappedDh)
    // Despite its name, the ML-KEM public key is only Base64-encoded, like dhPub.
    val wrappedMlkemPub = toBase64(mlkemPublic)
    val wrappedMlkemPriv = toBase64(Aead.seal(mlkemPrivate, vaultKey, aad = null))
    val wrappedSentKey = toBase64(Aead.seal(seeds.sentKey, vaultKey, aad = null))

    // If Account.unlockKeys throws, the exception propagates and no key set is returned.
    return KeySet(keyId, dhPub, dhPriv, wrappedMlkemPub, wrappedMlkemPriv, wrappedSentKey).also {
      Account.unlockKeys(it.toMap(), keyId, vaultKey)
    }
  }

  /**
   * This uses the standard alphabet with = padding, not the URL-safe one.
   */
  @JvmStatic
  fun toBase64(b: ByteArray): String = Base64.getEncoder().encodeToString(b)

  // ── The proof of work ────────────────────────────────────────────────────────

  /** A solved proof of work. */
  data class Pow(
    val token: String,
    /** How long the solve took, in milliseconds. */
    val ms: Long,
  )

  // ── The no‑password recovery ────────────────────────────────────────────────

  /** What the recovery sheet carries from its first step (email) into the second (the code). */
  class Recovery(
    val email: String,
    val code: String,
    val ref: String,
  )

}
