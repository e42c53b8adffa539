/*
 * Picks, for each vocab in a list, up to six other entries from the same list as quiz distractors
 * and returns them as ranked cache rows. buildCacheEntries computes a normalized word, a
 * normalized meaning and a matched prefix and suffix once per vocab. It then passes every ordered
 * pair to scoreCandidate. scoreCandidate rejects pairs whose meanings match or contain each other
 * and pairs with weak similarity. It blends Levenshtein spelling similarity, shared affixes and
 * meaning-length closeness into a weighted score. Survivors are sorted, deduplicated by meaning
 * and ranked from 1, and the object holds no mutable state.
 */
package com.renlezo.domain.study

import com.renlezo.data.local.entity.VocabDistractorCacheEntity
import com.renlezo.data.local.entity.VocabEntity
import kotlin.math.abs

/**
 * Rule-based distractor generation designed for medical terms.
 */
object DistractorEngine {

    /**
     * Maximum rows kept per target, so ranks run from 1 to 6.
     */
    const val CANDIDATE_POOL_SIZE: Int = 6

    /**
     * The four weights sum to 1.0, and each component lies in 0..1, so the blended score also
     * stays in 0..1.
     */
    private const val SPELLING_WEIGHT = 0.55
    private const val SUFFIX_WEIGHT = 0.20
    private const val PREFIX_WEIGHT = 0.10
    private const val MEANING_WEIGHT = 0.15

    // Longest affixes first so the most specific match wins.
    private val medicalPrefixes: List<String> = listOf(
        "tachy", "brady", "hyper", "hypo", "contra", "circum", "hetero", "homo", "micro",
        "macro", "multi", "trans", "retro", "pseudo", "ante", "auto", "anti", "ambi",
        "peri", "post", "pre", "sub", "super", "inter", "intra", "extra", "endo", "ecto",
        "epi", "para", "poly", "mono", "hemi", "uni", "tri", "neo", "pan", "dys", "dia",
        "con", "de", "ab", "ad", "bi", "di", "eu", "ex", "mal"
    ).sortedByDescending { it.length }

    /**
     * Sorted longest first, so a word such as "appendectomy" matches "ectomy" rather than "tomy".
     */
    private val medicalSuffixes: List<String> = listOf(
        "rrhagia", "genesis", "therapy", "ectomy", "graphy", "megaly", "phobia", "plasia",
        "plasty", "stasis", "scopy", "ptosis", "algia", "cyte", "emia", "gram", "itis",
        "logy", "lysis", "oma", "osis", "pathy", "penia", "pnea", "rrhea", "scope",
        "spasm", "stomy", "tomy"
    ).sortedByDescending { it.length }

    fun buildCacheEntries(vocabs: List<VocabEntity>): List<VocabDistractorCacheEntity> {
        // With zero or one vocab there is no other entry to offer.
        if (vocabs.size <= 1) return emptyList()

        // Signals are built once per vocab instead of once per pair, because scoring is quadratic
        // in the list size.
        val signalsByVocab = vocabs.associateWith { vocab ->
            WordSignals(
                vocab = vocab,
                normalizedWord = normalizeWord(vocab.word),
                normalizedMeaning = normalizeMeaning(vocab.meaning),
                matchedPrefix = detectPrefix(vocab.word),
                matchedSuffix = detectSuffix(vocab.word)
            )
        }

        // All rows from one call share a single timestamp.
        val generatedAt = System.currentTimeMillis()
        return buildList {
            vocabs.forEach { target ->
                val targetSignals = signalsByVocab.getValue(target)
                // Ties on score fall back to candidate id, which makes the order stable.
                // distinctBy runs after the sort, so only the highest-scored candidate for each
                // meaning survives before take.
                val topCandidates = vocabs
                    .asSequence()
                    .filter { it.id != target.id }
                    .mapNotNull { candidate -> scoreCandidate(targetSignals, signalsByVocab.getValue(candidate)) }
                    .sortedWith(compareByDescending<DistractorScore> { it.score }.thenBy { it.candidate.id })
                    .distinctBy { normalizeMeaning(it.candidate.meaning) }
                    .take(CANDIDATE_POOL_SIZE)
                    .mapIndexed { index, scored ->
                        VocabDistractorCacheEntity(
                            bookId = target.bookId,
                            targetVocabId = target.id,
                            candidateVocabId = scored.candidate.id,
                            score = scored.score,
                            reasonType = scored.reasonType,
                            rank = index + 1,
                            createdAt = generatedAt
                        )
                    }
                    .toList()
                addAll(topCandidates)
            }
        }
    }

    internal fun scoreCandidate(target: WordSignals, candidate: WordSignals): DistractorScore? {
        // A word that normalizes to empty, for example one made only of punctuation or non-Latin
        // letters, cannot be compared by spelling.
        if (target.normalizedWord.isBlank() || candidate.normalizedWord.isBlank()) return null
        // Equal meanings, ignoring whitespace, and meanings where one contains the other are
        // rejected, so no distractor shares the target's meaning.
        if (target.normalizedMeaning == candidate.normalizedMeaning) return null
        if (target.vocab.meaning.trim() == candidate.vocab.meaning.trim()) return null
        if (containsWholeMeaning(target.normalizedMeaning, candidate.normalizedMeaning)) return null

        // For example, "tachycardia" and "bradycardia" have distance 4 over 11 characters, giving
        // 0.636. Neither matches a listed affix, so the score is 0.35 plus 0.15 times the meaning
        // score, and the reason is SPELLING.
        val spellingScore = normalizedLevenshteinSimilarity(target.normalizedWord, candidate.normalizedWord)
        val suffixScore = if (target.matchedSuffix != null && target.matchedSuffix == candidate.matchedSuffix) 1.0 else 0.0
        val prefixScore = if (target.matchedPrefix != null && target.matchedPrefix == candidate.matchedPrefix) 1.0 else 0.0
        val meaningLengthScore = meaningSimilarity(target.normalizedMeaning, candidate.normalizedMeaning)
        val score =
            SPELLING_WEIGHT * spellingScore +
                SUFFIX_WEIGHT * suffixScore +
                PREFIX_WEIGHT * prefixScore +
                MEANING_WEIGHT * meaningLengthScore

        // Without a shared affix, a candidate needs spelling similarity of at least 0.34 or a
        // meaning-length ratio of at least 0.58.
        val hasSimilarityEvidence = spellingScore >= 0.34 || suffixScore > 0.0 || prefixScore > 0.0 || meaningLengthScore >= 0.58
        if (!hasSimilarityEvidence) return null

        return DistractorScore(
            candidate = candidate.vocab,
            score = score,
            reasonType = resolveReasonType(spellingScore, prefixScore, suffixScore, meaningLengthScore)
        )
    }

    private fun resolveReasonType(
        spellingScore: Double,
        prefixScore: Double,
        suffixScore: Double,
        meaningScore: Double
    ): String {
        // Spelling counts as strong at similarity 0.55 or more, the same value as SPELLING_WEIGHT.
        // Any two strong signals give MIXED.
        val strongSignals = listOf(
            prefixScore > 0.0,
            suffixScore > 0.0,
            spellingScore >= SPELLING_WEIGHT
        ).count { it }

        // When only one strong signal is present, suffix beats prefix, and prefix beats spelling.
        return when {
            strongSignals >= 2 -> "MIXED"
            suffixScore > 0.0 -> "SUFFIX"
            prefixScore > 0.0 -> "PREFIX"
            spellingScore >= SPELLING_WEIGHT -> "SPELLING"
            // The final SPELLING branch is reached only when one normalized meaning is empty.
            meaningScore > 0.0 -> "MEANING_FALLBACK"
            else -> "SPELLING"
        }
    }

    /**
     * The first hit in the longest-first list wins.
     */
    private fun detectPrefix(word: String): String? {
        val normalized = normalizeWord(word)
        return medicalPrefixes.firstOrNull { normalized.startsWith(it) }
    }

    private fun detectSuffix(word: String): String? {
        val normalized = normalizeWord(word)
        return medicalSuffixes.firstOrNull { normalized.endsWith(it) }
    }

    /**
     * Lowercasing runs before stripping, so capitals survive, while spaces, hyphens and accented
     * letters are dropped: "Anti-Inflammatory" becomes "antiinflammatory".
     */
    private fun normalizeWord(word: String): String {
        return word
            .lowercase()
            .trim()
            .replace(Regex("[^a-z0-9]"), "")
    }

    /**
     * Only whitespace is removed; case and punctuation are kept.
     */
    internal fun normalizeMeaning(meaning: String): String {
        return meaning.trim().replace(Regex("\\s+"), "")
    }

    /**
     * Only lengths are compared, not content. For example, 6 and 8 characters give 1 - 2/8 = 0.75.
     */
    private fun meaningSimilarity(targetMeaning: String, candidateMeaning: String): Double {
        val maxLength = maxOf(targetMeaning.length, candidateMeaning.length)
        if (maxLength == 0) return 0.0
        val delta = abs(targetMeaning.length - candidateMeaning.length).toDouble()
        return (1.0 - (delta / maxLength)).coerceIn(0.0, 1.0)
    }

    private fun containsWholeMeaning(targetMeaning: String, candidateMeaning: String): Boolean {
        // Meanings shorter than 2 characters never count as contained.
        if (targetMeaning.length < 2 || candidateMeaning.length < 2) return false
        return candidateMeaning.contains(targetMeaning) || targetMeaning.contains(candidateMeaning)
    }

    private fun normalizedLevenshteinSimilarity(left: String, right: String): Double {
        val longest = maxOf(left.length, right.length)
        // Two empty strings count as identical.
        if (longest == 0) return 1.0
        val distance = levenshteinDistance(left, right).toDouble()
        return (1.0 - (distance / longest)).coerceIn(0.0, 1.0)
    }

    /**
     * Standard edit distance, keeping only two rows of length right.length + 1.
     */
    private fun levenshteinDistance(left: String, right: String): Int {
        if (left == right) return 0
        if (left.isEmpty()) return right.length
        if (right.isEmpty()) return left.length

        val previous = IntArray(right.length + 1) { it }
        val current = IntArray(right.length + 1)

        left.indices.forEach { leftIndex ->
            current[0] = leftIndex + 1
            right.indices.forEach { rightIndex ->
                val substitutionCost = if (left[leftIndex] == right[rightIndex]) 0 else 1
                current[rightIndex + 1] = minOf(
                    current[rightIndex] + 1,
                    previous[rightIndex + 1] + 1,
                    previous[rightIndex] + substitutionCost
                )
            }
            // The current row is copied into previous, so after the last pass previous holds the
            // final row.
            previous.indices.forEach { index -> previous[index] = current[index] }
        }
        return previous[right.length]
    }

}
